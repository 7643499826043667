/*
 * Assigns the text view and the reload view to TxtDisplayActivity and clears them on unbind; a
 * second unbind throws.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TxtDisplayActivity_ViewBinding<T extends TxtDisplayActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TxtDisplayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The two ids come from different R classes, but both must be found in the same source view or
    // binding fails naming the field.
    target.content = Utils.findRequiredViewAsType(source, com.exmidea.R.id.content, "field 'content'", TextView.class);
    target.tvReload = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.tv_reload, "field 'tvReload'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    target.tvReload = null;

    this.target = null;
  }
}

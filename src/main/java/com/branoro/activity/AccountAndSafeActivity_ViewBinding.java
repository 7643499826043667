/*
 * A Butter Knife binding: the constructor sets the target's container from the required view
 * R.id.container, and unbind clears it. Because target is then null, a second unbind throws
 * IllegalStateException.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.branoro.R;

public class AccountAndSafeActivity_ViewBinding<T extends AccountAndSafeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AccountAndSafeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;

    this.target = null;
  }
}

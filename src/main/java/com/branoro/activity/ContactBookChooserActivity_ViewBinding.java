/*
 * Attaches the chooser activity's selection strip and ok button to its fields, and detaches them
 * in unbind.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.wrap.R;

/**
 * Binds selected from com.branoro.wrap.R and ok from com.exmidea.R. A missing or mistyped view
 * throws during construction.
 */
public class ContactBookChooserActivity_ViewBinding<T extends ContactBookChooserActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ContactBookChooserActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.selected = Utils.findRequiredViewAsType(source, R.id.selected, "field 'selected'", RecyclerView.class);
    target.ok = Utils.findRequiredViewAsType(source, com.exmidea.R.id.ok, "field 'ok'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once: after the target is cleared, a second call throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Both fields become null, so the activity no longer holds these views after unbinding.
    target.selected = null;
    target.ok = null;

    this.target = null;
  }
}

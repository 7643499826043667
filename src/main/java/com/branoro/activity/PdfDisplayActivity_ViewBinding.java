/*
 * Fills PdfDisplayActivity's annotated view fields from a root view when it is constructed; unbind
 * later sets the same seven fields to null and drops the target.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.R;

/**
 * The generic T lets a subclass of the activity reuse this binding.
 */
public class PdfDisplayActivity_ViewBinding<T extends PdfDisplayActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PdfDisplayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // container comes from com.branoro.R and the rest from com.branoro.connect.R, matching the
    // annotations. Each required lookup throws, naming the field, if its view is missing.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.tv_pageno = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.tv_pageno, "field 'tv_pageno'", TextView.class);
    target.relayout = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.relayout, "field 'relayout'", RelativeLayout.class);
    target.bt_next = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.bt_next, "field 'bt_next'", ImageButton.class);
    target.bt_pre = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.bt_pre, "field 'bt_pre'", ImageButton.class);
    // tv_reload is kept as a plain View, so it is looked up without a type cast.
    target.tv_reload = Utils.findRequiredView(source, com.branoro.connect.R.id.tv_reload, "field 'tv_reload'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.tv_amount = null;
    target.tv_pageno = null;
    target.relayout = null;
    target.bt_next = null;
    target.bt_pre = null;
    target.tv_reload = null;

    this.target = null;
  }
}

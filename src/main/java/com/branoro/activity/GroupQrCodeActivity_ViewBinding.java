/*
 * Binding for GroupQrCodeActivity. The constructor finds five views in the inflated source and
 * stores them in the activity's fields, and unbind sets them back to null.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.wrap.R;

public class GroupQrCodeActivity_ViewBinding<T extends GroupQrCodeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GroupQrCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each id must match the one in the activity's BindView annotation. Every lookup is required,
    // so a layout missing any of these ids throws while binding.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.qrcode = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.qrcode, "field 'qrcode'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, com.branoro.R.id.icon, "field 'icon'", ImageView.class);
    target.group_qr_logo = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.group_qr_logo, "field 'group_qr_logo'", ImageView.class);
    target.view_qr_code= Utils.findRequiredView(source, com.branoro.connect.R.id.view_qr_code, "field 'view_qr_code'");

  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.qrcode = null;
    target.icon = null;
    target.group_qr_logo = null;
    target.view_qr_code = null;

    this.target = null;
  }
}

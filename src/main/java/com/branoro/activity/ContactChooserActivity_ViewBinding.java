/*
 * Binds the chooser activity's fields to its inflated layout and resources, and releases the view
 * references again. The constructor fills three view fields through required lookups that fail
 * when a view is absent, then reads five strings once from the source view's resources; unbind()
 * must follow construction and may run only once.
 */
package com.branoro.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.wrap.R;

public class ContactChooserActivity_ViewBinding<T extends ContactChooserActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ContactChooserActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.selected = Utils.findRequiredViewAsType(source, R.id.selected, "field 'selected'", RecyclerView.class);
    target.ok = Utils.findRequiredViewAsType(source, com.exmidea.R.id.ok, "field 'ok'", Button.class);
    target.confirm_layout = Utils.findRequiredView(source, com.branoro.connect.R.id.confirm_layout, "field 'confirm_layout'");
    Resources res = source.getResources();
    target.shareTitle = res.getString(com.branoro.connect.R.string.mc_share);
    target.addTitle = res.getString(R.string.add);
    target.chooseTitle = res.getString(com.branoro.connect.R.string.contact_chooser);
    target.share_qr_code = res.getString(com.branoro.connect.R.string.share_qr_code);
    target.contact_forwarding = res.getString(com.branoro.connect.R.string.contact_forwarding);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local first, so a second unbind() is caught and throws before
    // anything is cleared.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the views are cleared; the five strings stay on the target after unbinding.
    target.selected = null;
    target.ok = null;
    target.confirm_layout = null;

    this.target = null;
  }
}

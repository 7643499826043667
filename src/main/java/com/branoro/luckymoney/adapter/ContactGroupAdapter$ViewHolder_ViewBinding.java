/*
 * Fills the three grid-cell views of a ContactGroupAdapter.ViewHolder from a row view, and clears
 * them again later. The constructor looks up each view by id and casts it. unbind nulls the same
 * fields and then drops the holder, so it may run only once after construction.
 */
package com.branoro.luckymoney.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.luckymoney.R;

public class ContactGroupAdapter$ViewHolder_ViewBinding<T extends ContactGroupAdapter.ViewHolder> implements
    Unbinder {
  protected T target;

  @UiThread
  public ContactGroupAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.lm_contacts_griditem_img = Utils.findRequiredViewAsType(source, R.id.lm_contacts_griditem_img, "field 'lm_contacts_griditem_img'", ImageView.class);
    target.lm_contacts_griditem_select = Utils.findRequiredViewAsType(source, R.id.lm_contacts_griditem_select, "field 'lm_contacts_griditem_select'", ImageView.class);
    target.lm_contacts_griditem_name = Utils.findRequiredViewAsType(source, R.id.lm_contacts_griditem_name, "field 'lm_contacts_griditem_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lm_contacts_griditem_img = null;
    target.lm_contacts_griditem_select = null;
    target.lm_contacts_griditem_name = null;

    this.target = null;
  }
}

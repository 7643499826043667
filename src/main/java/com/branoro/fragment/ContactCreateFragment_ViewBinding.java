/*
 * Fills ContactCreateFragment's four row fields from its inflated layout and sets them back to
 * null in unbind. Construction must run on the UI thread with the layout root as source. A second
 * unbind throws, because target is already null.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class ContactCreateFragment_ViewBinding<T extends ContactCreateFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ContactCreateFragment_ViewBinding(T target, View source) {
    this.target = target;

    // All four are looked up as plain Views, so only the id's presence is checked, not the view's
    // type. A missing id throws with the quoted field name.
    target.contact_common_ll = Utils.findRequiredView(source, R.id.contact_common_ll, "field 'contact_common_ll'");
    target.contact_computer_ll = Utils.findRequiredView(source, R.id.contact_computer_ll, "field 'contact_computer_ll'");
    target.contact_group_ll = Utils.findRequiredView(source, R.id.contact_group_ll, "field 'contact_group_ll'");
    target.contact_group_ll_line = Utils.findRequiredView(source, R.id.contact_group_ll_line, "field 'contact_group_ll_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contact_common_ll = null;
    target.contact_computer_ll = null;
    target.contact_group_ll = null;
    target.contact_group_ll_line = null;

    this.target = null;
  }
}

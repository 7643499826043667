/*
 * Binds the views for ContactSearchChooseFragment in the Butter Knife style: the constructor finds
 * the search EditText, the empty layout, the ListView and the cancel button in the source view and
 * writes them into the target's fields, and unbind sets those fields back to null.
 * Utils.findRequiredView throws when an id is missing, and the quoted field name goes into the
 * message.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the chooser's search page: the keyword box, the result list, its empty state and cancel.
 */
public class ContactSearchChooseFragment_ViewBinding<T extends ContactSearchChooseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ContactSearchChooseFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.search = Utils.findRequiredViewAsType(source, com.branoro.R.id.search, "field 'search'", EditText.class);
    target.empty_layout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'empty_layout'");
    target.listView = Utils.findRequiredViewAsType(source, com.branoro.R.id.listView, "field 'listView'", ListView.class);
    target.btn_cancel = Utils.findRequiredView(source, com.branoro.wrap.R.id.btn_cancel, "field 'btn_cancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared the target reference at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.search = null;
    target.empty_layout = null;
    target.listView = null;
    target.btn_cancel = null;

    this.target = null;
  }
}

/*
 * Fills a ContactBookSearchFragment's view fields from its inflated layout when constructed, and
 * sets them back to null in unbind. The constructor must run on the UI thread with the layout root
 * as source. Only one unbind call succeeds, because it clears target and a later call then throws.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactBookSearchFragment_ViewBinding<T extends ContactBookSearchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ContactBookSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: ButterKnife throws, naming the quoted field, if the id is missing
    // from source or the view has another type. So a layout that drops one of these ids fails
    // here, not later in the fragment.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchView'", EditText.class);
    target.cancel = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.btn_cancel, "field 'cancel'", TextView.class);
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.lv_contacts = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.lv_contacts, "field 'lv_contacts'", StickyListHeadersListView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.sidebar, "field 'sidebar'", Sidebar.class);
    target.dialog_tv = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.dialog_tv, "field 'dialog_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchView = null;
    target.cancel = null;
    target.empty_layout = null;
    target.lv_contacts = null;
    target.sidebar = null;
    target.dialog_tv = null;

    this.target = null;
  }
}

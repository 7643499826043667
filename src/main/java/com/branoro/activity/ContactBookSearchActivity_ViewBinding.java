/*
 * Attaches the search activity's views to its fields when constructed and detaches them in unbind.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Binds seven views whose ids come from com.branoro.R, com.branoro.connect.R and com.branoro.wrap.R. A
 * missing id or wrong view type throws during construction, naming the field.
 */
public class ContactBookSearchActivity_ViewBinding<T extends ContactBookSearchActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public ContactBookSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // R here is com.branoro.R, which supplies listview_layout, search and empty_layout; the other
    // ids use fully qualified resource classes.
    target.listViewLayout = Utils.findRequiredViewAsType(source, R.id.listview_layout, "field 'listViewLayout'", FrameLayout.class);
    target.lv_contacts = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.lv_contacts, "field 'lv_contacts'", StickyListHeadersListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchView'", EditText.class);
    target.sidebar = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.sidebar, "field 'sidebar'", Sidebar.class);
    target.dialog_tv = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.dialog_tv, "field 'dialog_tv'", TextView.class);
    // empty_layout and cancel are declared as plain View, so findRequiredView skips the type check
    // for them.
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.cancel = Utils.findRequiredView(source, com.branoro.wrap.R.id.btn_cancel, "field 'cancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling all seven fields drops the activity's references to the view tree after unbinding.
    target.listViewLayout = null;
    target.lv_contacts = null;
    target.searchView = null;
    target.sidebar = null;
    target.dialog_tv = null;
    target.empty_layout = null;
    target.cancel = null;

    this.target = null;
  }
}

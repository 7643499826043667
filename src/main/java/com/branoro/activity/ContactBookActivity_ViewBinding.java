/*
 * Connects the views of a contact-book screen to fields of a ContactBookActivity. The constructor
 * looks up each view under source by id and stores it in the matching target field, and unbind
 * sets those fields back to null. Binding has to happen first, on the UI thread. unbind can
 * succeed only once, because after the target reference is cleared it throws.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Generic over T so one binding serves ContactBookActivity and any subclass; it touches only the
 * fields named below.
 */
public class ContactBookActivity_ViewBinding<T extends ContactBookActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null; a null value afterward marks the
   * bindings as cleared.
   */
  protected T target;

  @UiThread
  public ContactBookActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the requested
    // class, and the quoted field name goes into that error message. Ids come from
    // com.branoro.connect.R (the imported R), com.branoro.wrap.R and com.branoro.R, so the view
    // tree must hold ids from all three.
    target.lv_contacts = Utils.findRequiredViewAsType(source, R.id.lv_contacts, "field 'lv_contacts'", StickyListHeadersListView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.sidebar, "field 'sidebar'", Sidebar.class);
    target.dialog_tv = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.dialog_tv, "field 'dialog_tv'", TextView.class);
    // findRequiredView does no type check, so empty_layout (and dialer_keyboard below) accept a
    // view of any class with that id.
    target.empty_layout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'empty_layout'");
    target.phone_num = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phone_num'", EditText.class);
    target.dialer_keyboard = Utils.findRequiredView(source, R.id.dialer_keyboard, "field 'dialer_keyboard'");
    target.floating_button = Utils.findRequiredViewAsType(source, R.id.floating_button, "field 'floating_button'", ImageView.class);
    target.access_layout = Utils.findRequiredViewAsType(source, R.id.access_layout, "field 'access_layout'", LinearLayout.class);
    target.call_frame = Utils.findRequiredViewAsType(source, R.id.call_frame, "field 'call_frame'", FrameLayout.class);
    // The twelve dialer keys (dialNum0 to dialNum9, dialx and dialj) are all requested as
    // LinearLayout, so each must be that class or a subclass.
    target.dialNum0 = Utils.findRequiredViewAsType(source, R.id.dialNum0, "field 'dialNum0'", LinearLayout.class);
    target.dialNum1 = Utils.findRequiredViewAsType(source, R.id.dialNum1, "field 'dialNum1'", LinearLayout.class);
    target.dialNum2 = Utils.findRequiredViewAsType(source, R.id.dialNum2, "field 'dialNum2'", LinearLayout.class);
    target.dialNum3 = Utils.findRequiredViewAsType(source, R.id.dialNum3, "field 'dialNum3'", LinearLayout.class);
    target.dialNum4 = Utils.findRequiredViewAsType(source, R.id.dialNum4, "field 'dialNum4'", LinearLayout.class);
    target.dialNum5 = Utils.findRequiredViewAsType(source, R.id.dialNum5, "field 'dialNum5'", LinearLayout.class);
    target.dialNum6 = Utils.findRequiredViewAsType(source, R.id.dialNum6, "field 'dialNum6'", LinearLayout.class);
    target.dialNum7 = Utils.findRequiredViewAsType(source, R.id.dialNum7, "field 'dialNum7'", LinearLayout.class);
    target.dialNum8 = Utils.findRequiredViewAsType(source, R.id.dialNum8, "field 'dialNum8'", LinearLayout.class);
    target.dialNum9 = Utils.findRequiredViewAsType(source, R.id.dialNum9, "field 'dialNum9'", LinearLayout.class);
    target.dialx = Utils.findRequiredViewAsType(source, R.id.dialx, "field 'dialx'", LinearLayout.class);
    target.dialj = Utils.findRequiredViewAsType(source, R.id.dialj, "field 'dialj'", LinearLayout.class);
    target.search = Utils.findRequiredViewAsType(source, com.branoro.R.id.search, "field 'search'", FrameLayout.class);
    target.ivHideDialer = Utils.findRequiredViewAsType(source, R.id.iv_hide_dialer, "field 'ivHideDialer'", ImageView.class);
    target.ivCallBegin = Utils.findRequiredViewAsType(source, R.id.iv_call_begin, "field 'ivCallBegin'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the activity's references to the view tree, so code running after
    // unbind sees null instead of stale views.
    target.lv_contacts = null;
    target.sidebar = null;
    target.dialog_tv = null;
    target.empty_layout = null;
    target.phone_num = null;
    target.dialer_keyboard = null;
    target.floating_button = null;
    target.access_layout = null;
    target.call_frame = null;
    target.dialNum0 = null;
    target.dialNum1 = null;
    target.dialNum2 = null;
    target.dialNum3 = null;
    target.dialNum4 = null;
    target.dialNum5 = null;
    target.dialNum6 = null;
    target.dialNum7 = null;
    target.dialNum8 = null;
    target.dialNum9 = null;
    target.dialx = null;
    target.dialj = null;
    target.search = null;
    target.ivHideDialer = null;
    target.ivCallBegin = null;
    target.ivDelete = null;

    this.target = null;
  }
}

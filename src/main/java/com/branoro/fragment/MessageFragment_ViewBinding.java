/*
 * Binds MessageFragment's annotated view fields from an inflated view tree and clears them again.
 * The constructor looks up each id under the source view and assigns it to the target. unbind
 * nulls the same fields and drops its reference to the target, so it may run only once per
 * binding.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
  /**
   * Holds the fragment whose fields are set; it is null once unbind has run.
   */
  protected T target;

  @UiThread
  public MessageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup fails with the quoted field name if the id is missing or the view has the
    // wrong type. session_message resolves its id through com.branoro.wrap.R.
    target.session_radioGroup = Utils.findRequiredViewAsType(source, R.id.session_radioGroup, "field 'session_radioGroup'", RadioGroup.class);
    target.session_message = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.session_message, "field 'session_message'", RadioButton.class);
    target.session_telephone = Utils.findRequiredViewAsType(source, R.id.session_telephone, "field 'session_telephone'", RadioButton.class);
    target.btn_add = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btn_add'", ImageButton.class);
    target.session_loading = Utils.findRequiredViewAsType(source, R.id.session_loading, "field 'session_loading'", ProgressBar.class);
    // Fields declared as plain View are looked up without a type check or cast.
    target.container_session = Utils.findRequiredView(source, R.id.container_session, "field 'container_session'");
    target.container_telephone = Utils.findRequiredView(source, R.id.container_telephone, "field 'container_telephone'");
    target.tv_msg_only = Utils.findRequiredView(source, R.id.tv_msg_only, "field 'tv_msg_only'");
    target.btn_triangle = Utils.findRequiredView(source, R.id.btn_triangle, "field 'btn_triangle'");
    target.session_title_layout = Utils.findRequiredViewAsType(source, R.id.session_title_layout, "field 'session_title_layout'", RelativeLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.session_radioGroup = null;
    target.session_message = null;
    target.session_telephone = null;
    target.btn_add = null;
    target.session_loading = null;
    target.container_session = null;
    target.container_telephone = null;
    target.tv_msg_only = null;
    target.btn_triangle = null;
    target.session_title_layout = null;
    target.radioGroup = null;

    // Dropping the reference makes the guard above fire on any repeated call and stops this
    // binding object from keeping the fragment alive.
    this.target = null;
  }
}

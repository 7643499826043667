/*
 * Attaches ChatActivity's widget fields to views found under a given root view, then detaches them
 * on request. The constructor does every lookup in one pass. unbind reverses each assignment and
 * then drops the activity reference, so a binding can be unbound just once. Lookups that pass a
 * class check the view's type, while the others store a plain View.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.wrap.R;

/**
 * Binds ChatActivity's view fields from the inflated layout and clears them again in unbind. Ids
 * come from three R classes: the imported com.branoro.wrap.R for edit_input_text and camera,
 * com.branoro.R for image and add, and com.branoro.connect.R for the rest. Renaming an id means
 * editing the matching module's resources.
 */
public class ChatActivity_ViewBinding<T extends ChatActivity> implements Unbinder {
  /**
   * Holds the activity whose fields were assigned. It is set to null at the end of unbind, which
   * is how a repeated unbind call is detected.
   */
  protected T target;

  /**
   * Must run on the UI thread after source holds the inflated layout. Each Utils lookup throws if
   * its id is absent from source, and the quoted field name appears in that error. So the first
   * missing id aborts the constructor and leaves the later fields unset.
   */
  @UiThread
  public ChatActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.editInputText = Utils.findRequiredViewAsType(source, R.id.edit_input_text, "field 'editInputText'", EditText.class);
    // findRequiredView does no type check, so buttonSend and the other untyped fields receive
    // whatever view carries the id. Only the AsType calls cast the view and fail on a wrong class.
    target.buttonSend = Utils.findRequiredView(source, com.branoro.connect.R.id.button_send, "field 'buttonSend'");
    target.chatTipsLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_tips_layout, "field 'chatTipsLayout'");
    target.chatTipsHeadIv = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.chat_tips_head_iv, "field 'chatTipsHeadIv'", ImageView.class);
    target.chatUnreadLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_unread_layout, "field 'chatUnreadLayout'");
    target.chatUnreadTv = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.chat_unread_tv, "field 'chatUnreadTv'", TextView.class);
    target.chatNewMsgLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_new_msg_layout, "field 'chatNewMsgLayout'");
    target.chatNewMsgTv = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.chat_new_msg_tv, "field 'chatNewMsgTv'", TextView.class);
    target.btnRecord = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.btn_record, "field 'btnRecord'", CheckBox.class);
    target.btnImage = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.btn_image, "field 'btnImage'", CheckBox.class);
    target.btnCamera = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.btn_camera, "field 'btnCamera'", CheckBox.class);
    target.btnExpression = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.btn_expression, "field 'btnExpression'", CheckBox.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.btn_add, "field 'btnAdd'", CheckBox.class);
    target.btnFile = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.btn_file, "field 'btnFile'", CheckBox.class);
    target.record = Utils.findRequiredView(source, com.branoro.connect.R.id.record, "field 'record'");
    target.image = Utils.findRequiredView(source, com.branoro.R.id.image, "field 'image'");
    target.camera = Utils.findRequiredView(source, R.id.camera, "field 'camera'");
    target.add = Utils.findRequiredView(source, com.branoro.R.id.add, "field 'add'");
    target.emojicons = Utils.findRequiredView(source, com.branoro.connect.R.id.emojicons, "field 'emojicons'");
    target.chatLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_layout, "field 'chatLayout'");
    target.chatRecordLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_record_layout, "field 'chatRecordLayout'");
    target.chatAddLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_add_layout, "field 'chatAddLayout'");
    target.chatFileLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_file_layout, "field 'chatFileLayout'");
    target.chatFavLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.chat_fav_layout, "field 'chatFavLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field assigned in the constructor has a matching null here, so adding a bound view
    // means adding a line in both places. Clearing the fields stops the activity from holding the
    // views.
    target.editInputText = null;
    target.buttonSend = null;
    target.chatTipsLayout = null;
    target.chatTipsHeadIv = null;
    target.chatUnreadLayout = null;
    target.chatUnreadTv = null;
    target.chatNewMsgLayout = null;
    target.chatNewMsgTv = null;
    target.btnRecord = null;
    target.btnImage = null;
    target.btnCamera = null;
    target.btnExpression = null;
    target.btnAdd = null;
    target.btnFile = null;
    target.record = null;
    target.image = null;
    target.camera = null;
    target.add = null;
    target.emojicons = null;
    target.chatLayout = null;
    target.chatRecordLayout = null;
    target.chatAddLayout = null;
    target.chatFileLayout = null;
    target.chatFavLayout = null;

    // Dropping the activity reference last makes a later unbind fail at the null check above
    // instead of clearing the fields again.
    this.target = null;
  }
}

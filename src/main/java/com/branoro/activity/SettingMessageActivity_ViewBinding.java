/*
 * Binds and unbinds the six view fields of the message-settings activity. The constructor resolves
 * each id within the source view and assigns it to the target, failing with an exception if one is
 * missing or of the wrong type; unbind nulls the same fields and the target, and throws if called
 * again.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class SettingMessageActivity_ViewBinding<T extends SettingMessageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingMessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mNewSB = Utils.findRequiredViewAsType(source, R.id.setting_message_new_sb, "field 'mNewSB'", CheckBox.class);
    target.mShowMsgSB = Utils.findRequiredViewAsType(source, R.id.setting_message_show_sb, "field 'mShowMsgSB'", CheckBox.class);
    target.mHarassSB = Utils.findRequiredViewAsType(source, R.id.setting_message_harass_sb, "field 'mHarassSB'", CheckBox.class);
    target.mVoiceSB = Utils.findRequiredViewAsType(source, R.id.setting_message_voice_sb, "field 'mVoiceSB'", CheckBox.class);
    target.mVibrationSB = Utils.findRequiredViewAsType(source, R.id.setting_message_vibration_sb, "field 'mVibrationSB'", CheckBox.class);
    // mDynamicView is declared as plain View, so it is looked up without a cast.
    target.mDynamicView = Utils.findRequiredView(source, R.id.setting_message_notice_content_ll, "field 'mDynamicView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind leaves target null, so reaching this with null means bindings were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNewSB = null;
    target.mShowMsgSB = null;
    target.mHarassSB = null;
    target.mVoiceSB = null;
    target.mVibrationSB = null;
    target.mDynamicView = null;

    // Clearing target last makes any later unbind hit the exception above.
    this.target = null;
  }
}

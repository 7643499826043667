/*
 * Binds the lock-settings screen's views onto an activity's fields and clears them again. The
 * constructor looks up each id inside the given root view and assigns the result to the matching
 * field of the target. unbind then nulls those same fields and drops the target, so it must come
 * after construction and may run only once.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class SettingLockActivity_ViewBinding<T extends SettingLockActivity> implements Unbinder {
  /**
   * Held until unbind and null afterwards; the null is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public SettingLockActivity_ViewBinding(T target, View source) {
    this.target = target;

    // These two fields are plain View, so only presence is checked; the string names the field in
    // the exception raised if the id is absent from source.
    target.mLineView = Utils.findRequiredView(source, R.id.setting_lock_bottom_line, "field 'mLineView'");
    target.llSettingLockReset = Utils.findRequiredView(source, R.id.ll_setting_lock_reset, "field 'llSettingLockReset'");
    // Typed lookups also cast to the given class, so a layout whose element under this id is a
    // different widget type fails here at bind time rather than at first use.
    target.llSettingLock = Utils.findRequiredViewAsType(source, R.id.ll_setting_lock, "field 'llSettingLock'", LinearLayout.class);
    target.llSettingGesture = Utils.findRequiredViewAsType(source, R.id.ll_setting_gesture, "field 'llSettingGesture'", LinearLayout.class);
    target.llSettingFingerprint = Utils.findRequiredViewAsType(source, R.id.ll_setting_fingerprint, "field 'llSettingFingerprint'", LinearLayout.class);
    target.rlSettingFace = Utils.findRequiredViewAsType(source, R.id.rl_setting_face, "field 'rlSettingFace'", RelativeLayout.class);
    target.cbSettingLockSwitch = Utils.findRequiredViewAsType(source, R.id.cb_setting_lock_switch, "field 'cbSettingLockSwitch'", CheckBox.class);
    target.cbFingerprintSet = Utils.findRequiredViewAsType(source, R.id.cb_fingerprint_set, "field 'cbFingerprintSet'", CheckBox.class);
    target.cbFaceSet = Utils.findRequiredViewAsType(source, R.id.cb_face_set, "field 'cbFaceSet'", CheckBox.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind, since the first call sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field releases the activity's hold on the view tree even if the activity object
    // itself stays referenced.
    target.mLineView = null;
    target.llSettingLockReset = null;
    target.llSettingLock = null;
    target.llSettingGesture = null;
    target.llSettingFingerprint = null;
    target.rlSettingFace = null;
    target.cbSettingLockSwitch = null;
    target.cbFingerprintSet = null;
    target.cbFaceSet = null;
    target.tvProtocol = null;

    this.target = null;
  }
}

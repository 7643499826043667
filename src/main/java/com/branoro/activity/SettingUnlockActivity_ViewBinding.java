/*
 * Assigns the pattern-lock screen's views to SettingUnlockActivity's fields and clears them on
 * unbind, which may run only once. Every id must exist in the layout with a view of the listed
 * class, or construction fails naming the field.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.branoro.connect.R;
import com.branoro.widget.lock.LockPatternView;

public class SettingUnlockActivity_ViewBinding<T extends SettingUnlockActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingUnlockActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The view at lock_view is cast to LockPatternView, so the layout must use that widget there.
    target.mLockView = Utils.findRequiredViewAsType(source, R.id.lock_view, "field 'mLockView'", LockPatternView.class);
    target.ivUnlockHead = Utils.findRequiredViewAsType(source, R.id.iv_unlock_head, "field 'ivUnlockHead'", ImageView.class);
    target.tvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    target.tvOtherLogin = Utils.findRequiredViewAsType(source, R.id.tv_other_login, "field 'tvOtherLogin'", TextView.class);
    target.tvUnlockCancel = Utils.findRequiredViewAsType(source, R.id.tv_unlock_cancel, "field 'tvUnlockCancel'", TextView.class);
    target.tvUnlockTips = Utils.findRequiredViewAsType(source, R.id.tv_unlock_tips, "field 'tvUnlockTips'", TextView.class);
    target.tvFingerUnlockTips = Utils.findRequiredViewAsType(source, R.id.tv_finger_unlock_tips, "field 'tvFingerUnlockTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws; target becomes null only after every field has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLockView = null;
    target.ivUnlockHead = null;
    target.tvForgetPassword = null;
    target.tvOtherLogin = null;
    target.tvUnlockCancel = null;
    target.tvUnlockTips = null;
    target.tvFingerUnlockTips = null;

    this.target = null;
  }
}

/*
 * Binds the settings screen's rows and value views into SettingActivity's fields and clears them
 * again. The constructor looks up each id in the source view and assigns the view to the target's
 * field. unbind sets the same fields to null and then drops the target, so a second unbind throws.
 * The constructor must run after the layout has been inflated into source.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * The type bound on T lets a subclass of SettingActivity use the same binding for the inherited
 * fields.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws with the field's description in its message when the id is absent
    // from source. Every id here, the debug rows included, must therefore exist in the layout
    // given to this binding.
    target.settingAccountLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_account_ll, "field 'settingAccountLayout'");
    target.settingLanguageLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_language_ll, "field 'settingLanguageLayout'");
    target.settingClearLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_clear_ll, "field 'settingClearLayout'");
    target.settingNesMsgLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_nes_msg_ll, "field 'settingNesMsgLayout'");
    target.settingModifyPassword = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_modify_password, "field 'settingModifyPassword'");
    target.settingPhoneBindLl = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_phone_bind_ll, "field 'settingPhoneBindLl'");
    target.mailConfigLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.mail_config_ll, "field 'mailConfigLayout'");
    // The AsType variants also cast the view; a view of another class at that id fails here,
    // naming the field, rather than with a later ClassCastException.
    target.settingCacheValue = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.setting_cache_value, "field 'settingCacheValue'", TextView.class);
    target.settingLanguageValue = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.setting_language_value, "field 'settingLanguageValue'", TextView.class);
    target.settingRedPackLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_redpack_ll, "field 'settingRedPackLayout'");
    target.settingModifyPasswordLl = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_modify_password_ll, "field 'settingModifyPasswordLl'");
    target.settingModifyPhoneNumLl = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_modify_phone_num_ll, "field 'settingModifyPhoneNumLl'");
    target.settingShareLl = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_share_ll, "field 'settingShareLl'");
    target.settingFontSizeLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_font_size_ll, "field 'settingFontSizeLayout'");
    target.settingFontSizeValue = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.setting_font_size_value, "field 'settingFontSizeValue'", TextView.class);
    target.settingRedPackCheckbox = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.setting_redpack_cb, "field 'settingRedPackCheckbox'", CheckBox.class);
    target.settingLogout = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_logout, "field 'settingLogout'");
    target.settingAboutUsLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_about_us_ll, "field 'settingAboutUsLayout'");
    target.settingCacheLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_cache_ll, "field 'settingCacheLayout'");
    target.settingDebugNativeLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_debug_native_ll, "field 'settingDebugNativeLayout'");
    target.settingDebugWebLayout = Utils.findRequiredView(source, com.branoro.connect.R.id.setting_debug_web_ll, "field 'settingDebugWebLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field assigned in the constructor is cleared here. A field added to one list must be
    // added to the other, or its view stays referenced after unbind.
    target.settingAccountLayout = null;
    target.settingLanguageLayout = null;
    target.settingClearLayout = null;
    target.settingNesMsgLayout = null;
    target.settingModifyPassword = null;
    target.settingPhoneBindLl = null;
    target.mailConfigLayout = null;
    target.settingCacheValue = null;
    target.settingLanguageValue = null;
    target.settingRedPackLayout = null;
    target.settingModifyPasswordLl = null;
    target.settingModifyPhoneNumLl = null;
    target.settingShareLl = null;
    target.settingFontSizeLayout = null;
    target.settingFontSizeValue = null;
    target.settingRedPackCheckbox = null;
    target.settingLogout = null;
    target.settingAboutUsLayout = null;
    target.settingCacheLayout = null;
    target.settingDebugNativeLayout = null;
    target.settingDebugWebLayout = null;

    // Clearing target last makes any later unbind hit the check above.
    this.target = null;
  }
}

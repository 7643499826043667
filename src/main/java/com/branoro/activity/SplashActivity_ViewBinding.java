/*
 * Connects the splash screen's eight annotated view fields to views in an inflated layout. The
 * constructor finds each view by id in the source view with ButterKnife's required lookup, which
 * fails when the view is missing or of another type, and stores it in the target's field. The
 * fields are package-private so this class, in the same package, can assign them; the ad web view
 * is created in code and is not bound here. unbind clears every binding, and a second call throws.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup's description string names the field, so a failure message points to the one that
   * could not be bound.
   */
  @UiThread
  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", FrameLayout.class);
    target.ad_iv = Utils.findRequiredViewAsType(source, R.id.ad_iv, "field 'ad_iv'", ImageView.class);
    target.loading_bg = Utils.findRequiredViewAsType(source, R.id.loading_bg, "field 'loading_bg'", ImageView.class);
    target.splash_connect = Utils.findRequiredViewAsType(source, R.id.splash_connect, "field 'splash_connect'", TextView.class);
    target.skipTips = Utils.findRequiredViewAsType(source, R.id.skip_tips, "field 'skipTips'", TextView.class);
    target.splash_copy_right = Utils.findRequiredViewAsType(source, R.id.splash_copy_right, "field 'splash_copy_right'", TextView.class);
    target.splash_logo = Utils.findRequiredViewAsType(source, R.id.splash_logo, "field 'splash_logo'", ImageView.class);
    target.splash_info = Utils.findRequiredViewAsType(source, R.id.splash_info, "field 'splash_info'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; this makes a second call fail rather than pass
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ad_layout = null;
    target.ad_iv = null;
    target.loading_bg = null;
    target.splash_connect = null;
    target.skipTips = null;
    target.splash_copy_right = null;
    target.splash_logo = null;
    target.splash_info = null;

    // Dropping the target last keeps this binder from holding the activity after unbinding.
    this.target = null;
  }
}

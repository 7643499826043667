/*
 * Fills the target activity's view fields from the inflated layout and clears them again on
 * unbind. The constructor looks up each id under source and casts the view to the field's declared
 * type. unbind nulls the same seven fields so the activity no longer holds its views. One binding
 * can be unbound only once.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.widget.MySeekBar;

/**
 * Sets the web container's views from activity_out_ccs_module_web (also for ModuleWebActivity,
 * which ButterKnife binds through its superclass). Every id is required.
 */
public class OutCcsModuleWebActivity_ViewBinding<T extends OutCcsModuleWebActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OutCcsModuleWebActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another class, and the
    // quoted field name appears in that error. One missing view therefore fails the whole binding.
    target.container = Utils.findRequiredViewAsType(source, com.branoro.R.id.container, "field 'container'", RelativeLayout.class);
    target.drag_layout = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.drag_layout, "field 'drag_layout'", FrameLayout.class);
    target.goback_iv = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.goback_iv, "field 'goback_iv'", ImageView.class);
    target.loading_img = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.loading_img, "field 'loading_img'", ImageView.class);
    // This id comes from another library's R class, yet it must still be present in this layout
    // and hold a MySeekBar.
    target.loading_progress = Utils.findRequiredViewAsType(source, com.chad.library.R.id.loading_progress, "field 'loading_progress'", MySeekBar.class);
    target.loading_tv = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.loading_tv, "field 'loading_tv'", TextView.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.drag_layout = null;
    target.goback_iv = null;
    target.loading_img = null;
    target.loading_progress = null;
    target.loading_tv = null;
    target.progress_bar = null;

    // Dropping the reference releases the activity and marks this binding as used up.
    this.target = null;
  }
}

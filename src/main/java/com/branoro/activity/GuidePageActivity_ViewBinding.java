package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rd.PageIndicatorView;

/**
 * Binds the guide-page views into the target's fields. Each lookup throws if the id is missing
 * from the layout or has a different view type.
 */
public class GuidePageActivity_ViewBinding<T extends GuidePageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GuidePageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back_tv = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.back_tv, "field 'back_tv'", TextView.class);
    target.view_pager = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.pageIndicatorView, "field 'pageIndicatorView'", PageIndicatorView.class);
    target.guide_button = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.guide_button, "field 'guide_button'", Button.class);
    target.guide_skip = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.guide_skip, "field 'guide_skip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_tv = null;
    target.view_pager = null;
    target.pageIndicatorView = null;
    target.guide_button = null;
    target.guide_skip = null;

    this.target = null;
  }
}

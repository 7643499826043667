/*
 * The constructor fills two fields of the target, and unbind nulls them. It clears target last, so
 * a second unbind throws.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Sets the store's tab strip and pager from activity_app_store. Both ids are required.
 */
public class AppStoreActivity_ViewBinding<T extends AppStoreActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AppStoreActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The two ids come from R classes of different modules (wrap and connect).
    // findRequiredViewAsType throws if either view is missing from the source or has another type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;

    this.target = null;
  }
}

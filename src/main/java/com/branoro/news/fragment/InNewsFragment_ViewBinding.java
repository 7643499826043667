/*
 * Binds InNewsFragment's three views and two strings from an inflated layout, and clears the view
 * fields again on unbind. The constructor must receive the view that holds these ids; a missing
 * view raises an error naming the field.
 */
package com.branoro.news.fragment;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.news.R;

public class InNewsFragment_ViewBinding<T extends InNewsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public InNewsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.lv_innews = Utils.findRequiredViewAsType(source, R.id.lv_innews, "field 'lv_innews'", PullToRefreshListView.class);
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    Resources res = source.getResources();
    target.no_data = res.getString(R.string.no_data);
    target.innews_fdId = res.getString(R.string.innews_fdId);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently; the string fields are left as they are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_innews = null;
    target.empty_layout = null;
    target.empty_tv = null;

    this.target = null;
  }
}

/*
 * Copies the fragment's bound view fields out of the inflated layout, one typed lookup per field,
 * and nulls them again on unbind; mRecyclerView is not among them.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.branoro.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewOrganizationFragment_ViewBinding<T extends NewOrganizationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewOrganizationFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the ids come from
    // three different R classes.
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.refresh_layout, "field 'refreshLayout'", PullToRefreshRecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.progressBar, "field 'progressBar'", MaterialProgressBar.class);
    target.nodeTitle = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.node_title, "field 'nodeTitle'", RecyclerView.class);
    target.listContainer=Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.list_container, "field 'listContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.search = null;
    target.refreshLayout = null;
    target.progressBar = null;
    target.nodeTitle = null;
    target.listContainer=null;

    // Dropping target is what marks this binding as cleared.
    this.target = null;
  }
}

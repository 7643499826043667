/*
 * Looks up the pull-to-refresh list and the empty layout from a source view and stores them in a
 * ServiceAddActivity's fields, then clears those fields on unbind. unbind can run only once after
 * construction, because a second call finds target null and throws.
 */
package com.branoro.serviceno;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ServiceAddActivity_ViewBinding<T extends ServiceAddActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ServiceAddActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pullToRefreshListView, "field 'pullToRefreshListView'", PullToRefreshListView.class);
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pullToRefreshListView = null;
    target.empty_layout = null;

    this.target = null;
  }
}

/*
 * ButterKnife binding for ScheduleListActivity: the constructor finds the list container in the
 * source view and stores it in the activity's field, and unbind clears that field and its own
 * target, so a second unbind throws IllegalStateException.
 */
package com.branoro.schedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.schedule.R;

public class ScheduleListActivity_ViewBinding<T extends ScheduleListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ScheduleListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.container_list = Utils.findRequiredView(source, R.id.container_list, "field 'container_list'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container_list = null;

    this.target = null;
  }
}

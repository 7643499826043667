package com.branoro.schedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.schedule.R;

/**
 * Binds the views of the participants layout to the fields of PersonListActivity.
 */
public class PersonListActivity_ViewBinding<T extends PersonListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PersonListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.empty_tv = Utils.findRequiredView(source, R.id.empty_tv, "field 'empty_tv'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.empty_tv = null;
    target.listView = null;

    this.target = null;
  }
}

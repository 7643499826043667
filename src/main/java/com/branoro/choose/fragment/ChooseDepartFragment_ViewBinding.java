/*
 * Fills the fragment's breadcrumb RecyclerView, ListView and empty-layout fields by looking up
 * their ids in the given root view, and nulls them again on unbind. A required view that is
 * missing makes the constructor throw. unbind works only once: a second call throws
 * IllegalStateException because the target has already been cleared.
 */
package com.branoro.choose.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class ChooseDepartFragment_ViewBinding<T extends ChooseDepartFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseDepartFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.crumbRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'crumbRecyclerView'", RecyclerView.class);
    target.listView = Utils.findRequiredViewAsType(source, com.branoro.R.id.listView, "field 'listView'", ListView.class);
    target.empty_layout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'empty_layout'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.crumbRecyclerView = null;
    target.listView = null;
    target.empty_layout = null;

    // Clearing the target is what makes a repeated unbind fail the check above.
    this.target = null;
  }
}

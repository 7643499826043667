/*
 * Copies the base_url string resource into the adapter's base_url field and allows one release of
 * that binding; the View constructor just passes the view's Context on to the Context constructor.
 */
package com.branoro.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.branoro.news.R;

public class InNewsAdapter_ViewBinding<T extends InNewsAdapter> implements Unbinder {
  protected T target;

  @Deprecated
  @UiThread
  public InNewsAdapter_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public InNewsAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    target.base_url = res.getString(R.string.base_url);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, and base_url stays set on the adapter after release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}

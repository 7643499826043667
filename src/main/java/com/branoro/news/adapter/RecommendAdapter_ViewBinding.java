/*
 * Reads the base_url string resource into RecommendAdapter's base_url field and lets the binding
 * be released once; the View constructor only passes the view's Context along.
 */
package com.branoro.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.branoro.news.R;

public class RecommendAdapter_ViewBinding<T extends RecommendAdapter> implements Unbinder {
  protected T target;

  @Deprecated
  @UiThread
  public RecommendAdapter_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public RecommendAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    target.base_url = res.getString(R.string.base_url);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null; the adapter keeps its base_url.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}

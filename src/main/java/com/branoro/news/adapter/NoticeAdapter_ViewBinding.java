package com.branoro.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.branoro.news.R;

/**
 * Copies the yesterday string resource into NoticeAdapter's yesterday field, taking the Context
 * directly or from a view, and allows the binding to be released once.
 */
public class NoticeAdapter_ViewBinding<T extends NoticeAdapter> implements Unbinder {
  protected T target;

  @Deprecated
  @UiThread
  public NoticeAdapter_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public NoticeAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    target.yesterday = res.getString(R.string.yesterday);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Releasing twice throws, and the yesterday text stays on the adapter after unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}

/*
 * Loads the ten label strings that SearchAdapter uses for category names and relative times from
 * resources into its fields, taking the Context directly or from a view, and allows one release of
 * the binding.
 */
package com.branoro.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.branoro.news.R;

public class SearchAdapter_ViewBinding<T extends SearchAdapter> implements Unbinder {
  protected T target;

  @Deprecated
  @UiThread
  public SearchAdapter_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public SearchAdapter_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    target.recommend_news = res.getString(R.string.recommend_news);
    target.in_news = res.getString(R.string.in_news);
    target.out_news = res.getString(R.string.out_news);
    // The notice field takes the news_notice resource, the only label whose field and resource
    // names differ.
    target.notice = res.getString(R.string.news_notice);
    target.one_hour = res.getString(R.string.one_hour);
    target.two_hour = res.getString(R.string.two_hour);
    target.three_hour = res.getString(R.string.three_hour);
    target.four_hour = res.getString(R.string.four_hour);
    target.five_hour = res.getString(R.string.five_hour);
    target.yesterday = res.getString(R.string.yesterday);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws; the strings stay on the adapter because only the reference is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
  }
}

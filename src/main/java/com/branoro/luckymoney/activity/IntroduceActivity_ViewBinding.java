/*
 * Copies the introduction text from a string resource into the target activity's field when
 * constructed, and unbind() releases the activity reference. The View constructor only delegates,
 * using the view's context.
 */
package com.branoro.luckymoney.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.branoro.luckymoney.R;

public class IntroduceActivity_ViewBinding<T extends IntroduceActivity> implements Unbinder {
  protected T target;

  @Deprecated
  @UiThread
  public IntroduceActivity_ViewBinding(T target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public IntroduceActivity_ViewBinding(T target, Context context) {
    this.target = target;

    Resources res = context.getResources();
    target.lm_directional_luckymoney_introduction = res.getString(R.string.lm_directional_luckymoney_introduction);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}

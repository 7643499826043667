/*
 * Binds the four text views of a SendedListAdapter.ViewHolder by id, each cast to TextView, and
 * releases them in unbind. The quoted string names the field for ButterKnife's error message when
 * a required view is missing.
 */
package com.branoro.luckymoney.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.luckymoney.R;

public class SendedListAdapter$ViewHolder_ViewBinding<T extends SendedListAdapter.ViewHolder> implements
    Unbinder {
  protected T target;

  @UiThread
  public SendedListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_send_redpackage_type = Utils.findRequiredViewAsType(source, R.id.tv_send_redpackage_type, "field 'tv_send_redpackage_type'", TextView.class);
    target.tv_sendredpackage_count = Utils.findRequiredViewAsType(source, R.id.tv_sendredpackage_count, "field 'tv_sendredpackage_count'", TextView.class);
    target.tv_sendredpackage_time = Utils.findRequiredViewAsType(source, R.id.tv_sendredpackage_time, "field 'tv_sendredpackage_time'", TextView.class);
    target.tv_sendredpackage_result = Utils.findRequiredViewAsType(source, R.id.tv_sendredpackage_result, "field 'tv_sendredpackage_result'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as a bound flag: null means unbind already ran, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_send_redpackage_type = null;
    target.tv_sendredpackage_count = null;
    target.tv_sendredpackage_time = null;
    target.tv_sendredpackage_result = null;

    this.target = null;
  }
}

/*
 * Connects the seven views of a ShowListAdapter.ViewHolder to a row by id and drops them on
 * unbind: four TextViews and three ImageViews. The constructor stores the holder first so that
 * unbind can reach the same fields later, and unbind nulls each field and then the reference.
 */
package com.branoro.luckymoney.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.luckymoney.R;

public class ShowListAdapter$ViewHolder_ViewBinding<T extends ShowListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShowListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Ids and field names differ in places: amount, for example, reads lm_show_money.
    target.name = Utils.findRequiredViewAsType(source, R.id.lm_show_name, "field 'name'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.lm_show_money, "field 'amount'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.lm_show_time, "field 'time'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.lm_show_message, "field 'message'", TextView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.lm_show_head, "field 'head'", ImageView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.lm_show_type, "field 'type'", ImageView.class);
    target.bestluck = Utils.findRequiredViewAsType(source, R.id.lm_show_bestluck, "field 'bestluck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.amount = null;
    target.time = null;
    target.message = null;
    target.head = null;
    target.type = null;
    target.bestluck = null;

    this.target = null;
  }
}

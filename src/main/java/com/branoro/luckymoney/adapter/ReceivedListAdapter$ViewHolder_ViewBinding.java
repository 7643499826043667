/*
 * Fills the five row views of a ReceivedListAdapter.ViewHolder by id and clears them again.
 * Several field names differ from the ids they are read from: tv_redpackage_name, for example,
 * comes from lm_listitem_recdir_name. The id, not the field name, ties each field to the layout.
 * unbind nulls all five fields and then the holder reference.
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

public class ReceivedListAdapter$ViewHolder_ViewBinding<T extends ReceivedListAdapter.ViewHolder> implements
    Unbinder {
  protected T target;

  @UiThread
  public ReceivedListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_redpackage_name = Utils.findRequiredViewAsType(source, R.id.lm_listitem_recdir_name, "field 'tv_redpackage_name'", TextView.class);
    target.tv_redpackage_count = Utils.findRequiredViewAsType(source, R.id.lm_listitem_recdir_money, "field 'tv_redpackage_count'", TextView.class);
    target.tv_redpackage_time = Utils.findRequiredViewAsType(source, R.id.lm_listitem_recdir_time, "field 'tv_redpackage_time'", TextView.class);
    target.iv_receive_isping = Utils.findRequiredViewAsType(source, R.id.iv_receive_isping, "field 'iv_receive_isping'", ImageView.class);
    target.lm_listitem_recdi = Utils.findRequiredViewAsType(source, R.id.lm_listitem_recdi, "field 'lm_listitem_recdi'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_redpackage_name = null;
    target.tv_redpackage_count = null;
    target.tv_redpackage_time = null;
    target.iv_receive_isping = null;
    target.lm_listitem_recdi = null;

    this.target = null;
  }
}

/*
 * Finds the three TextViews of a notice row by id in the given view, stores them on the holder,
 * and clears them again when the binding is released.
 */
package com.branoro.news.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.news.R;

public class NoticeAdapter$ViewHolder_ViewBinding<T extends NoticeAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NoticeAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or the view is not a TextView, so the
    // layout must hold all three.
    target.item_notice_tag = Utils.findRequiredViewAsType(source, R.id.item_notice_tag, "field 'item_notice_tag'", TextView.class);
    target.item_notice_title = Utils.findRequiredViewAsType(source, R.id.item_notice_title, "field 'item_notice_title'", TextView.class);
    target.item_notice_time = Utils.findRequiredViewAsType(source, R.id.item_notice_time, "field 'item_notice_time'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After the fields are cleared, target is set to null, so a second unbind throws.
    target.item_notice_tag = null;
    target.item_notice_title = null;
    target.item_notice_time = null;

    this.target = null;
  }
}

/*
 * Butter Knife binding for CallRecordHolder. The constructor looks up six views by id in the row
 * and stores them in the holder's fields, and unbind sets those fields back to null.
 * findRequiredViewAsType throws when a view is missing or has another type, and its message names
 * the field.
 */
package com.branoro.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

/**
 * Fills the view fields of CallRecordHolder from its row, and clears them again on unbind.
 */
public class CallRecordHolder_ViewBinding<T extends CallRecordHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CallRecordHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", ImageView.class);
    target.datetime = Utils.findRequiredViewAsType(source, R.id.datetime, "field 'datetime'", TextView.class);
    target.call_state = Utils.findRequiredViewAsType(source, R.id.call_state, "field 'call_state'", TextView.class);
    target.call_relayout = Utils.findRequiredViewAsType(source, R.id.call_relayout, "field 'call_relayout'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.head = null;
    target.name = null;
    target.state = null;
    target.datetime = null;
    target.call_state = null;
    target.call_relayout = null;

    // Dropping the target marks the binding as cleared and lets the holder be collected.
    this.target = null;
  }
}

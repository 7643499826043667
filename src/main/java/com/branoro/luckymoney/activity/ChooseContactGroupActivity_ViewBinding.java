/*
 * Wires the receiver picker's views, its sure-button click and three strings onto the activity's
 * fields when constructed, and undoes the view and listener wiring in unbind. The click view is
 * kept in a field only so unbind can detach its listener.
 */
package com.branoro.luckymoney.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.luckymoney.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/**
 * Binds the receiver picker's views, its send button and strings. Any required id missing from
 * the layout throws here, during construction.
 */
public class ChooseContactGroupActivity_ViewBinding<T extends ChooseContactGroupActivity> implements Unbinder {
  protected T target;

  private View btnSureView;

  /**
   * Must run on the UI thread after the layout is set, since every view is looked up in source and
   * a missing or wrongly typed id throws with the field name in its message.
   */
  @UiThread
  public ChooseContactGroupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'sure'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", Button.class);
    btnSureView = view;
    // The debouncing listener swallows repeated taps that arrive before the previous click was
    // handled, so sure() does not run twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sure();
      }
    });
    target.search_tv = Utils.findRequiredViewAsType(source, R.id.search_tv, "field 'search_tv'", EditText.class);
    target.gv_members = Utils.findRequiredViewAsType(source, R.id.gv_members, "field 'gv_members'", PullToRefreshGridView.class);
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.ll_selecteds = Utils.findRequiredViewAsType(source, R.id.ll_selecteds, "field 'll_selecteds'", RecyclerView.class);

    // The strings come from the source view's resources, so they follow the same configuration as
    // the inflated layout.
    Resources res = source.getResources();
    target.lm_contact_choose = res.getString(R.string.lm_contact_choose);
    target.lm_tips_choose_limit = res.getString(R.string.lm_tips_choose_limit);
    target.lm_tips_choose_ok = res.getString(R.string.lm_tips_choose_ok);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_sure = null;
    target.search_tv = null;
    target.gv_members = null;
    target.empty_layout = null;
    target.ll_selecteds = null;

    // Detaching the listener drops the anonymous class's reference to the activity, so the button
    // cannot call sure() after unbind.
    btnSureView.setOnClickListener(null);
    btnSureView = null;

    this.target = null;
  }
}

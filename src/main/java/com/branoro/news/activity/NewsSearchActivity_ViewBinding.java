/*
 * Connects NewsSearchActivity to its layout. It finds the edit box, the pull-to-refresh list, the
 * delete button and the empty view, routes taps on cancel_bt to clickCancel, and copies message1
 * and message2 from resources into the activity. unbind clears only the view fields and the cancel
 * listener, so the two strings stay set on the activity. unbind works once and throws on a second
 * call.
 */
package com.branoro.news.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.news.R;
import com.branoro.news.widget.DrawableEditText;

public class NewsSearchActivity_ViewBinding<T extends NewsSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener from cancel_bt.
   */
  private View view2131492920;

  @UiThread
  public NewsSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", DrawableEditText.class);
    target.lv_search = Utils.findRequiredViewAsType(source, R.id.lv_search, "field 'lv_search'", PullToRefreshListView.class);
    target.delete_ib = Utils.findRequiredViewAsType(source, R.id.delete_ib, "field 'delete_ib'", ImageButton.class);
    // emptyLayout is stored as a plain View, so no type check is made for it.
    target.emptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    view = Utils.findRequiredView(source, R.id.cancel_bt, "method 'clickCancel'");
    view2131492920 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    // The strings come from the source view's resources, so they follow that view's configuration,
    // such as its locale.
    Resources res = source.getResources();
    target.message1 = res.getString(R.string.message1);
    target.message2 = res.getString(R.string.message2);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.search_et = null;
    target.lv_search = null;
    target.delete_ib = null;
    target.emptyLayout = null;

    // Removing the listener drops the anonymous listener's captured reference to the activity.
    view2131492920.setOnClickListener(null);
    view2131492920 = null;

    this.target = null;
  }
}

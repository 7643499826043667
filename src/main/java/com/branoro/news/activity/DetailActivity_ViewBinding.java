/*
 * Connects a DetailActivity to its inflated layout and later undoes the connection. The
 * constructor looks up seven views by ID into the activity's fields and wires three tap targets to
 * writeComment, cancleComment and sendComment. The three tap-target views are kept in fields only
 * so that unbind can remove their listeners. The constructor must run on the UI thread after the
 * layout exists, and unbind works once: a second call throws because target is already null.
 */
package com.branoro.news.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.news.R;

public class DetailActivity_ViewBinding<T extends DetailActivity> implements Unbinder {
  /**
   * Becomes null at the end of unbind, and the check at the start of unbind relies on that to
   * reject a repeated call.
   */
  protected T target;

  private View view2131493119;

  private View view2131493117;

  private View view2131493118;

  @UiThread
  public DetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once with a message naming the field if the ID is absent or
    // the view has another type, so a layout change shows up at bind time instead of at first use.
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
    target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WebView.class);
    target.tv_comment_all = Utils.findRequiredViewAsType(source, R.id.tv_comment_all, "field 'tv_comment_all'", TextView.class);
    target.view_detail_comment = Utils.findRequiredViewAsType(source, R.id.view_detail_comment, "field 'view_detail_comment'", RelativeLayout.class);
    target.et_comment_detail = Utils.findRequiredViewAsType(source, R.id.et_comment_detail, "field 'et_comment_detail'", EditText.class);
    // ll_comment is stored as a plain View, so no type check is made for it.
    target.ll_comment = Utils.findRequiredView(source, R.id.ll_comment, "field 'll_comment'");
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_comment_write, "method 'writeComment'");
    view2131493119 = view;
    // The debouncing listener ignores taps that follow another in quick succession, so a fast
    // double tap calls writeComment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the final target parameter, not the field, so it would keep
        // reaching the activity after unbind if unbind did not clear the listener.
        target.writeComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment_cancel, "method 'cancleComment'");
    view2131493117 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancleComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment_send, "method 'sendComment'");
    view2131493118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.ll = null;
    target.wv = null;
    target.tv_comment_all = null;
    target.view_detail_comment = null;
    target.et_comment_detail = null;
    target.ll_comment = null;
    target.empty_layout = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // anonymous listeners that point back at the activity.
    view2131493119.setOnClickListener(null);
    view2131493119 = null;
    view2131493117.setOnClickListener(null);
    view2131493117 = null;
    view2131493118.setOnClickListener(null);
    view2131493118 = null;

    // Cleared last so that a second unbind reaches the IllegalStateException above.
    this.target = null;
  }
}

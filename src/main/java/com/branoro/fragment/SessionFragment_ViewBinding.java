/*
 * Binds three views of a SessionFragment from a source view into its fields, and unbind clears
 * them again. The constructor looks up each view by id and fails if one is missing. Unbind nulls
 * the same fields and then the stored target, so a second unbind throws.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.commonui.widget.PullToRefreshRecyclerView2;
import com.branoro.connect.R;
import com.branoro.widget.BounceCircle;

public class SessionFragment_ViewBinding<T extends SessionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SessionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds and casts the view; the quoted field name goes into the
    // error raised when the id is absent or the type does not match.
    target.session_recycler = Utils.findRequiredViewAsType(source, R.id.session_recycler, "field 'session_recycler'", PullToRefreshRecyclerView2.class);
    target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'", BounceCircle.class);
    // The empty layout id comes from com.branoro.R, not com.branoro.connect.R like the other two ids.
    target.emptyLayout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'emptyLayout'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.session_recycler = null;
    target.circle = null;
    target.emptyLayout = null;

    this.target = null;
  }
}

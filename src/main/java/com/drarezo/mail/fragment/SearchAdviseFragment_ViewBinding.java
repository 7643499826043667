/*
 * Connects the three clickable views of a SearchAdviseFragment's layout to its click methods, and
 * later disconnects them. The constructor looks up each view by id in the inflated source, keeps
 * it in a field and installs a listener that calls the matching method on target. unbind must run
 * at most once after construction: it clears each listener, view field and target, and a second
 * call throws.
 */
package com.drarezo.mail.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarezo.mail.R;

public class SearchAdviseFragment_ViewBinding<T extends SearchAdviseFragment> implements Unbinder {
  protected T target;

  private View view2131820847;

  private View view2131820848;

  private View view2131820849;

  @UiThread
  public SearchAdviseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the bound method, so a lookup failure can say which binding
    // needed the missing view.
    view = Utils.findRequiredView(source, R.id.unread, "method 'clickUnread'");
    view2131820847 = view;
    // A debouncing listener drops taps that arrive in quick succession, so clickUnread is not run
    // twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUnread();
      }
    });
    view = Utils.findRequiredView(source, R.id.flagged, "method 'clickFlagged'");
    view2131820848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFlagged();
      }
    });
    view = Utils.findRequiredView(source, R.id.attachment, "method 'clickAttachment'");
    view2131820849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAttachment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target being null marks an earlier unbind, since the constructor always sets it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listener drops the anonymous class's hold on target as well as the view
    // reference.
    view2131820847.setOnClickListener(null);
    view2131820847 = null;
    view2131820848.setOnClickListener(null);
    view2131820848 = null;
    view2131820849.setOnClickListener(null);
    view2131820849 = null;

    this.target = null;
  }
}

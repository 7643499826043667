/*
 * Connects PhotoViewerActivity's fields and click handlers to views under a root view. Required
 * views throw if they are absent, while common_right_tv and common_left_tv are looked up with
 * findViewById and wired only when present. The clicked views are also kept in this object's own
 * fields so that unbind can remove their listeners and then set the activity's fields to null.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.commonui.widget.HackyViewPager;
import com.branoro.connect.R;

public class PhotoViewerActivity_ViewBinding<T extends PhotoViewerActivity> implements Unbinder {
  protected T target;

  /**
   * References kept only for unbind, so it can detach each listener; they are separate from the
   * target's fields.
   */
  private View checkOriginView;

  private View commonRightView;

  private View actionMoreView;

  private View commonLeftView;

  @UiThread
  public PhotoViewerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.photo_view_pager = Utils.findRequiredViewAsType(source, R.id.photo_view_pager, "field 'photo_view_pager'", HackyViewPager.class);
    target.pager_number = Utils.findRequiredViewAsType(source, R.id.pager_number, "field 'pager_number'", TextView.class);
    // check_origin is found as a plain View and then cast, because the same view also receives a
    // click listener; its id comes from com.branoro.wrap.R.
    View view = Utils.findRequiredView(source, com.branoro.wrap.R.id.check_origin, "field 'check_origin'");
    target.check_origin = Utils.castView(view, com.branoro.wrap.R.id.check_origin, "field 'check_origin'", TextView.class);
    checkOriginView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been posted back, which limits double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkOrigin();
      }
    });
    target.mContent = Utils.findRequiredViewAsType(source, R.id.photo_content, "field 'mContent'", FrameLayout.class);
    // Optional view: when findViewById returns null, no save handler is set and commonRightView
    // stays null.
    view = source.findViewById(R.id.common_right_tv);
    if (view != null) {
      commonRightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clickSave();
        }
      });
    }
    // Required view; the description names the handler method it feeds, clickActionMore.
    view = Utils.findRequiredView(source, R.id.photo_view_action_more, "method 'clickActionMore'");
    actionMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickActionMore();
      }
    });
    // Optional left view; when present, a click finishes the activity.
    view = source.findViewById(R.id.common_left_tv);
    if (view != null) {
      commonLeftView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.finish();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photo_view_pager = null;
    target.pager_number = null;
    target.check_origin = null;
    target.mContent = null;

    // Listeners on the required views are cleared without a check, while the optional ones are
    // cleared only if they were found when binding.
    checkOriginView.setOnClickListener(null);
    checkOriginView = null;
    if (commonRightView != null) {
      commonRightView.setOnClickListener(null);
      commonRightView = null;
    }
    actionMoreView.setOnClickListener(null);
    actionMoreView = null;
    if (commonLeftView != null) {
      commonLeftView.setOnClickListener(null);
      commonLeftView = null;
    }

    this.target = null;
  }
}

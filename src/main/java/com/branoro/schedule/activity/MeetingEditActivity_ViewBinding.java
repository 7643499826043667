/*
 * Binds a MeetingEditActivity's view fields to views under a layout through Butter Knife, and
 * clears them again. The constructor looks up each id under source and stores the view in the
 * matching target field. unbind nulls those fields and then the target, so one instance serves a
 * single bind/unbind cycle.
 */
package com.branoro.schedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.commonui.widget.HorizontalListView;
import com.branoro.schedule.R;

public class MeetingEditActivity_ViewBinding<T extends MeetingEditActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeetingEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required. If the id is absent under source, or the view is not of the given
    // class, Butter Knife throws with the quoted field name in its message, and fields assigned
    // before the failure stay set.
    target.docSubject = Utils.findRequiredViewAsType(source, R.id.docSubject, "field 'docSubject'", EditText.class);
    target.fdDetails = Utils.findRequiredViewAsType(source, R.id.fdDetails, "field 'fdDetails'", EditText.class);
    target.fdPlace = Utils.findRequiredViewAsType(source, R.id.fdPlace, "field 'fdPlace'", EditText.class);
    target.choicePlace = Utils.findRequiredViewAsType(source, R.id.choicePlace, "field 'choicePlace'", TextView.class);
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.startTimeTv, "field 'startTimeTv'", TextView.class);
    target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.endTimeTv, "field 'endTimeTv'", TextView.class);
    target.rePeatTv = Utils.findRequiredViewAsType(source, R.id.rePeatTv, "field 'rePeatTv'", TextView.class);
    target.tv_compere = Utils.findRequiredViewAsType(source, R.id.tv_compere, "field 'tv_compere'", TextView.class);
    target.tv_copyTo = Utils.findRequiredViewAsType(source, R.id.tv_copyTo, "field 'tv_copyTo'", TextView.class);
    // empty_tv and scrollView are fetched without a type check because their fields accept any
    // View.
    target.empty_tv = Utils.findRequiredView(source, R.id.empty_tv, "field 'empty_tv'");
    target.scrollView = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    // The view at listView must be the commonui HorizontalListView type or a subclass of it, or
    // the lookup fails.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", HorizontalListView.class);
    target.tv_remind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tv_remind'", TextView.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.tv_players = Utils.findRequiredViewAsType(source, R.id.tv_players, "field 'tv_players'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails fast here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.docSubject = null;
    target.fdDetails = null;
    target.fdPlace = null;
    target.choicePlace = null;
    target.startTimeTv = null;
    target.endTimeTv = null;
    target.rePeatTv = null;
    target.tv_compere = null;
    target.tv_copyTo = null;
    target.empty_tv = null;
    target.scrollView = null;
    target.listView = null;
    target.tv_remind = null;
    target.iv_add = null;
    target.tv_players = null;

    // Clearing the reference last releases the activity and arms the check above.
    this.target = null;
  }
}

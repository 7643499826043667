/*
 * Binds the two container views of a MeetingEditInfoActivity through Butter Knife, failing if
 * either id is missing under source, and clears them in unbind.
 */
package com.branoro.schedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.schedule.R;

public class MeetingEditInfoActivity_ViewBinding<T extends MeetingEditInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeetingEditInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.container_meeting_info = Utils.findRequiredView(source, R.id.container_meeting_info, "field 'container_meeting_info'");
    target.container_meeting_edit = Utils.findRequiredView(source, R.id.container_meeting_edit, "field 'container_meeting_edit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a repeated call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container_meeting_info = null;
    target.container_meeting_edit = null;

    // Clearing target last lets the check above catch a second call.
    this.target = null;
  }
}

/*
 * Assigns ChatFileActivity's twelve widget fields from ids in com.branoro.connect.R and clears
 * them again. Every lookup checks the view's class. unbind nulls each field and the activity
 * reference, so it can succeed only once per binding.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class ChatFileActivity_ViewBinding<T extends ChatFileActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind finishes, and its null value marks a binding that is
   * already cleared.
   */
  protected T target;

  /**
   * Runs on the UI thread against the inflated root view. A missing id or a view of the wrong
   * class throws an error that names the quoted field, and stops the remaining assignments.
   */
  @UiThread
  public ChatFileActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.chat_file_image = Utils.findRequiredViewAsType(source, R.id.chat_file_image, "field 'chat_file_image'", ImageView.class);
    target.chat_file_name = Utils.findRequiredViewAsType(source, R.id.chat_file_name, "field 'chat_file_name'", TextView.class);
    target.chat_file_size = Utils.findRequiredViewAsType(source, R.id.chat_file_size, "field 'chat_file_size'", TextView.class);
    target.chat_file_wifi = Utils.findRequiredViewAsType(source, R.id.chat_file_wifi, "field 'chat_file_wifi'", TextView.class);
    target.chat_file_out_of_date = Utils.findRequiredViewAsType(source, R.id.chat_file_out_of_date, "field 'chat_file_out_of_date'", TextView.class);
    target.chat_file_process_layout = Utils.findRequiredViewAsType(source, R.id.chat_file_process_layout, "field 'chat_file_process_layout'", RelativeLayout.class);
    target.chat_file_downloading = Utils.findRequiredViewAsType(source, R.id.chat_file_downloading, "field 'chat_file_downloading'", TextView.class);
    target.chat_file_process = Utils.findRequiredViewAsType(source, R.id.chat_file_process, "field 'chat_file_process'", ProgressBar.class);
    target.chat_file_handle = Utils.findRequiredViewAsType(source, R.id.chat_file_handle, "field 'chat_file_handle'", LinearLayout.class);
    target.chat_file_transfer = Utils.findRequiredViewAsType(source, R.id.chat_file_transfer, "field 'chat_file_transfer'", TextView.class);
    target.chat_file_save = Utils.findRequiredViewAsType(source, R.id.chat_file_save, "field 'chat_file_save'", TextView.class);
    target.chat_file_net_disk = Utils.findRequiredViewAsType(source, R.id.chat_file_net_disk, "field 'chat_file_net_disk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field set in the constructor is nulled here, so adding a bound view means adding a line
    // in both methods.
    target.chat_file_image = null;
    target.chat_file_name = null;
    target.chat_file_size = null;
    target.chat_file_wifi = null;
    target.chat_file_out_of_date = null;
    target.chat_file_process_layout = null;
    target.chat_file_downloading = null;
    target.chat_file_process = null;
    target.chat_file_handle = null;
    target.chat_file_transfer = null;
    target.chat_file_save = null;
    target.chat_file_net_disk = null;

    // Cleared after the fields, so the null check above rejects any later call.
    this.target = null;
  }
}

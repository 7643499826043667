/*
 * Binds the views of a message screen into fields of a MessageViewActivity and wires six of them
 * to click handlers on that activity. The constructor looks up each required view by id under the
 * source view, casts it to the field's type and stores it on the target. For each clickable view
 * it also keeps its own reference, so the listener can be removed later. unbind reverses all of
 * this by nulling every target field, detaching each stored listener and clearing the target, so
 * it works only once per binding.
 */
package com.drarezo.mail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarezo.mail.R;
import com.drarezo.mail.view.MultiAddressLayout;
import com.drarezo.mail.view.OptionLayout;

/**
 * Implementing Unbinder lets the owner release every binding through a single unbind call.
 */
public class MessageViewActivity_ViewBinding<T extends MessageViewActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind, which checks it for null to reject a
   * second call.
   */
  protected T target;

  /**
   * Keeps the action_hide view so unbind can clear its listener without another lookup. The next
   * five fields do the same for action_more, action_flag, action_reply, action_reply_all and
   * action_forward.
   */
  private View view2131820877;

  private View view2131820549;

  private View view2131820801;

  private View view2131820802;

  private View view2131820803;

  private View view2131820804;

  /**
   * The required lookups in Utils fail with an exception if an id is absent under source or the
   * view has an incompatible type. The quoted field description is there to name the culprit in
   * that message.
   */
  @UiThread
  public MessageViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view, which is found untyped, cast for its field, stored in its
    // own field and then given a listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.stateFlagged = Utils.findRequiredViewAsType(source, R.id.state_flagged, "field 'stateFlagged'", ImageView.class);
    target.senderAddress = Utils.findRequiredViewAsType(source, R.id.sender_address, "field 'senderAddress'", MultiAddressLayout.class);
    view = Utils.findRequiredView(source, R.id.action_hide, "field 'actionHide' and method 'hideDetailHeader'");
    target.actionHide = Utils.castView(view, R.id.action_hide, "field 'actionHide'", TextView.class);
    view2131820877 = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself on the main
    // thread, so a rapid double tap calls hideDetailHeader only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideDetailHeader();
      }
    });
    target.receiverAddress = Utils.findRequiredViewAsType(source, R.id.receiver_address, "field 'receiverAddress'", MultiAddressLayout.class);
    target.ccAddress = Utils.findRequiredViewAsType(source, R.id.cc_address, "field 'ccAddress'", MultiAddressLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.attachment = Utils.findRequiredViewAsType(source, R.id.attachment, "field 'attachment'", TextView.class);
    target.sender = Utils.findRequiredViewAsType(source, R.id.sender, "field 'sender'", TextView.class);
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_more, "field 'actionMore' and method 'showDetailHeader'");
    target.actionMore = Utils.castView(view, R.id.action_more, "field 'actionMore'", TextView.class);
    view2131820549 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDetailHeader();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.labelCopy = Utils.findRequiredViewAsType(source, R.id.label_copy, "field 'labelCopy'", TextView.class);
    // simpleHeader and detailHeader are plain View fields, so no cast is needed.
    target.simpleHeader = Utils.findRequiredView(source, R.id.simple_header, "field 'simpleHeader'");
    target.detailHeader = Utils.findRequiredView(source, R.id.detail_header, "field 'detailHeader'");
    target.container = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.action_flag, "field 'actionFlag' and method 'clickFlagButton'");
    target.actionFlag = Utils.castView(view, R.id.action_flag, "field 'actionFlag'", OptionLayout.class);
    view2131820801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFlagButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_reply, "field 'actionReply' and method 'clickReplyButton'");
    target.actionReply = Utils.castView(view, R.id.action_reply, "field 'actionReply'", OptionLayout.class);
    view2131820802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReplyButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_reply_all, "field 'actionReplyAll' and method 'clickReplyAllButton'");
    target.actionReplyAll = Utils.castView(view, R.id.action_reply_all, "field 'actionReplyAll'", OptionLayout.class);
    view2131820803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickReplyAllButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_forward, "field 'actionForward' and method 'clickForward'");
    target.actionForward = Utils.castView(view, R.id.action_forward, "field 'actionForward'", OptionLayout.class);
    view2131820804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickForward();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Without this guard, a second call would dereference view fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity drop its references into the view hierarchy.
    target.toolbar = null;
    target.appbar = null;
    target.stateFlagged = null;
    target.senderAddress = null;
    target.actionHide = null;
    target.receiverAddress = null;
    target.ccAddress = null;
    target.date = null;
    target.attachment = null;
    target.sender = null;
    target.receiver = null;
    target.actionMore = null;
    target.title = null;
    target.labelCopy = null;
    target.simpleHeader = null;
    target.detailHeader = null;
    target.container = null;
    target.actionFlag = null;
    target.actionReply = null;
    target.actionReplyAll = null;
    target.actionForward = null;

    // Each listener is an anonymous class that captures target. Clearing it stops the views from
    // keeping the activity reachable.
    view2131820877.setOnClickListener(null);
    view2131820877 = null;
    view2131820549.setOnClickListener(null);
    view2131820549 = null;
    view2131820801.setOnClickListener(null);
    view2131820801 = null;
    view2131820802.setOnClickListener(null);
    view2131820802 = null;
    view2131820803.setOnClickListener(null);
    view2131820803 = null;
    view2131820804.setOnClickListener(null);
    view2131820804 = null;

    // Cleared last so the guard above trips on any later call.
    this.target = null;
  }
}

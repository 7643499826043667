/*
 * Looks up the chat screen's views from a source view and stores them in a ServiceChatActivity's
 * fields. It attaches debouncing click listeners that forward to the activity's click methods and
 * reads two strings from resources. Each view that gets a listener is also kept in a private
 * field, so unbind can null the target's view fields and still detach every listener. unbind can
 * run only once, since a second call finds target null and throws.
 */
package com.branoro.serviceno;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.commonui.widget.PullToRefreshRecyclerView2;

public class ServiceChatActivity_ViewBinding<T extends ServiceChatActivity> implements Unbinder {
  protected T target;

  /**
   * These private references let unbind detach listeners after the target fields are nulled;
   * chatTextView has no counterpart field on the target.
   */
  private View chatKeyboardView;
  private View chatSendView;
  private View menu1View;
  private View menu2View;
  private View menu3View;
  private View chatTextView;

  @UiThread
  public ServiceChatActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pullToRefreshListView, "field 'pullToRefreshListView'", PullToRefreshRecyclerView2.class);
    target.chat_keyboard_layout = Utils.findRequiredView(source, R.id.chat_keyboard_layout, "field 'chat_keyboard_layout'");
    // The description names both the field and the handler method, and findRequiredView puts it in
    // the exception thrown when the view is missing.
    View view = Utils.findRequiredView(source, R.id.chat_keyboard, "field 'chat_keyboard' and method 'clickKeyboard'");
    target.chat_keyboard = view;
    chatKeyboardView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // dispatched, so rapid taps call clickKeyboard once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickKeyboard();
      }
    });
    target.chat_text_layout = Utils.findRequiredView(source, R.id.chat_text_layout, "field 'chat_text_layout'");
    target.chat_content = Utils.findRequiredViewAsType(source, R.id.chat_content, "field 'chat_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.chat_send, "field 'chat_send' and method 'clickSend'");
    // castView checks that the found view is a Button and reports the description if it is not.
    target.chat_send = Utils.castView(view, R.id.chat_send, "field 'chat_send'", Button.class);
    chatSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu1, "field 'menu1' and method 'clickMenu1'");
    target.menu1 = view;
    menu1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the keyboard, send and text handlers, each menu handler receives the clicked
        // view.
        target.clickMenu1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu2, "field 'menu2' and method 'clickMenu2'");
    target.menu2 = view;
    menu2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenu2(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu3, "field 'menu3' and method 'clickMenu3'");
    target.menu3 = view;
    menu3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenu3(p0);
      }
    });
    // chat_text is bound only to clickText and is not stored on the target.
    view = Utils.findRequiredView(source, R.id.chat_text, "method 'clickText'");
    chatTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickText();
      }
    });

    // The two strings are read once here, at bind time, from the source view's resources.
    Resources res = source.getResources();
    target.pullrefresh_history_data = res.getString(R.string.pullrefresh_history_data);
    target.serviceDefaultTitle = res.getString(R.string.service);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pullToRefreshListView = null;
    target.chat_keyboard_layout = null;
    target.chat_keyboard = null;
    target.chat_text_layout = null;
    target.chat_content = null;
    target.chat_send = null;
    target.menu1 = null;
    target.menu2 = null;
    target.menu3 = null;

    // Listeners are removed through the private references because the target's view fields were
    // already set to null above.
    chatKeyboardView.setOnClickListener(null);
    chatKeyboardView = null;
    chatSendView.setOnClickListener(null);
    chatSendView = null;
    menu1View.setOnClickListener(null);
    menu1View = null;
    menu2View.setOnClickListener(null);
    menu2View = null;
    menu3View.setOnClickListener(null);
    menu3View = null;
    chatTextView.setOnClickListener(null);
    chatTextView = null;

    this.target = null;
  }
}

/*
 * Looks up the signature editor's input and counter either in a given view or in the activity's
 * window, assigns them to SignatureActivity, and sets them back to null on unbind.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

/**
 * Binds the signature editor's input and its remaining-characters counter.
 */
public class SignatureActivity_ViewBinding<T extends SignatureActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SignatureActivity_ViewBinding(T target) {
    // The one-argument form binds from the window's decor view, so it must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignatureActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.word_number = Utils.findRequiredViewAsType(source, R.id.word_number, "field 'word_number'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.input = null;
    target.word_number = null;

    this.target = null;
  }
}

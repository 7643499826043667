/*
 * Binds the ten reminder CheckBox fields of a RemindActivity to views under source through Butter
 * Knife, and clears them in unbind. Only the checkboxes are bound here; RemindActivity wires up
 * the tv_ rows itself with findViewById.
 */
package com.branoro.schedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.schedule.R;

public class RemindActivity_ViewBinding<T extends RemindActivity> implements Unbinder {
  /**
   * The only state this object holds; null means unbind has already run.
   */
  protected T target;

  @UiThread
  public RemindActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the id to exist under source and the view to be a CheckBox. Otherwise
    // Butter Knife throws with the quoted field name in its message, leaving earlier fields
    // assigned.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.checkBox0 = Utils.findRequiredViewAsType(source, R.id.checkbox0, "field 'checkBox0'", CheckBox.class);
    target.checkBox5 = Utils.findRequiredViewAsType(source, R.id.checkbox5, "field 'checkBox5'", CheckBox.class);
    target.checkBox15 = Utils.findRequiredViewAsType(source, R.id.checkbox15, "field 'checkBox15'", CheckBox.class);
    target.checkBox30 = Utils.findRequiredViewAsType(source, R.id.checkbox30, "field 'checkBox30'", CheckBox.class);
    target.checkBox1h = Utils.findRequiredViewAsType(source, R.id.checkbox1h, "field 'checkBox1h'", CheckBox.class);
    target.checkBox2h = Utils.findRequiredViewAsType(source, R.id.checkbox2h, "field 'checkBox2h'", CheckBox.class);
    target.checkBox12h = Utils.findRequiredViewAsType(source, R.id.checkbox12h, "field 'checkBox12h'", CheckBox.class);
    target.checkBox1d = Utils.findRequiredViewAsType(source, R.id.checkbox1d, "field 'checkBox1d'", CheckBox.class);
    target.checkBox2d = Utils.findRequiredViewAsType(source, R.id.checkbox2d, "field 'checkBox2d'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind: target is nulled at the end, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkBox = null;
    target.checkBox0 = null;
    target.checkBox5 = null;
    target.checkBox15 = null;
    target.checkBox30 = null;
    target.checkBox1h = null;
    target.checkBox2h = null;
    target.checkBox12h = null;
    target.checkBox1d = null;
    target.checkBox2d = null;

    this.target = null;
  }
}

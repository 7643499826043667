/*
 * Binds the sticker image and name views of a StickerAdapter.ViewHolder by id from its item view,
 * throwing when either view is missing or has the wrong type, and clears both fields on unbind.
 */
package com.drarezo.sticker.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.sticker.R;

public class StickerAdapter$ViewHolder_ViewBinding<T extends StickerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StickerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.stickerImage = Utils.findRequiredViewAsType(source, R.id.sticker_image, "field 'stickerImage'", ImageView.class);
    target.stickerName = Utils.findRequiredViewAsType(source, R.id.sticker_name, "field 'stickerName'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stickerImage = null;
    target.stickerName = null;

    this.target = null;
  }
}

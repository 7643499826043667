/*
 * Glide request listener tied to one ImageView that handles failed loads whose first cause is an
 * IMMessageFetcher.FileExpireException. In that case it sets the bundled expired image on the view
 * and reports the failure as consumed; every other failure and every success is left to Glide's
 * normal handling.
 */
package com.branoro.glide;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * glide load bind data error
 */
public class IMMessageListener<T> implements RequestListener<T> {
    private ImageView targetView;

    public IMMessageListener(ImageView targetView) {
        this.targetView = targetView;
    }

    public static <T> IMMessageListener<T> newInstance(ImageView targetView) {
        return new IMMessageListener<>(targetView);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        // Returning true stops Glide from applying its own error drawable, so the expiry image set
        // here stays.
        boolean consumed = false;
        if (isExpire(e)) {
            targetView.setImageResource(com.branoro.wrap.R.drawable.chat_image_load_ood);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        // Always false, so Glide puts the resource into the target as usual.
        return false;
    }

    public boolean isExpire(@Nullable GlideException e) {
        // Only the first root cause is checked; a null exception or an empty list of causes counts
        // as not expired.
        return (e != null && e.getCauses() != null && !e.getCauses().isEmpty() && e.getCauses().get(0) instanceof IMMessageFetcher.FileExpireException);
    }
}

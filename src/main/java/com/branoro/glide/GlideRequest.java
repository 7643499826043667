/*
 * Adds chainable option shortcuts to a Glide RequestBuilder. Each public method builds a fresh
 * RequestOptions holding one setting and passes it to with. with applies it to this request and
 * casts the result back to GlideRequest, so the calls can chain.
 */
package com.branoro.glide;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

/**
 * The typed request of Glide's generated API (GlideApp / GlideRequests): a RequestBuilder whose
 * request-option calls return the request itself, so they chain.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so only code in this package creates requests.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Glide's apply merges the options into this builder and returns it typed as RequestBuilder.
     * The unchecked cast only restores the subclass type for chaining.
     */
    @SuppressWarnings("unchecked")
    private GlideRequest<TranscodeType> with(RequestOptions options) {
        return (GlideRequest<TranscodeType>) apply(options);
    }

    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return with(new RequestOptions().placeholder(resourceId));
    }

    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return with(new RequestOptions().error(resourceId));
    }

    @CheckResult
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Width and height are in pixels.
        return with(new RequestOptions().override(width, height));
    }

    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        return with(new RequestOptions().circleCrop());
    }

    @CheckResult
    public GlideRequest<TranscodeType> fitCenter() {
        return with(new RequestOptions().fitCenter());
    }

    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return with(new RequestOptions().transform(transformation));
    }

    @CheckResult
    @SafeVarargs
    public final GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return with(new RequestOptions().transforms(transformations));
    }

    @CheckResult
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        return with(new RequestOptions().signature(signature));
    }

    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return with(new RequestOptions().diskCacheStrategy(strategy));
    }
}

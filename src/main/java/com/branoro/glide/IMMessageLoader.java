/*
 * Glide ModelLoader that accepts every IMMessage and delegates the actual fetching to a new
 * IMMessageFetcher per request. The cache key is the fetcher's task id. The Factory keeps the
 * application context, so loaders built by Glide do not hold an activity.
 */
package com.branoro.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.branoro.im.sdk.model.IMMessage;

import java.io.InputStream;

/**
 * IMMessage's loader
 */
public class IMMessageLoader implements ModelLoader<IMMessage, InputStream> {
    private Context mContext;

    public IMMessageLoader(Context context) {
        this.mContext = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull IMMessage message, int width, int height, @NonNull Options options) {
        // The fetcher is made here, before its id is used as the key, so the key and the fetcher
        // come from the same message.
        IMMessageFetcher fetcher = new IMMessageFetcher(mContext, message);
        return new LoadData<>(
                new ObjectKey(fetcher.getId()),
                fetcher);
    }

    @Override
    public boolean handles(@NonNull IMMessage message) {
        // Every message is accepted, including ones whose fetch will return no data.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<IMMessage, InputStream> {
        private Context mContext;

        public Factory(Context context) {
            // Application context only, so the factory, kept by Glide, does not keep an activity
            // alive.
            mContext = context.getApplicationContext();
        }

        @NonNull
        @Override
        public ModelLoader<IMMessage, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new IMMessageLoader(mContext);
        }

        @Override
        public void teardown() {

        }
    }
}

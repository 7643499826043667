/*
 * Teaches Glide to load any StickerImageRender, such as emojis and stickers, as an input stream.
 * register prepends a factory for this loader to the Glide registry of the application context. It
 * skips the work when that Glide instance already has the loader. Each load then gets a
 * StickerDataFetcher, keyed by the fetcher's id for caching.
 */
package com.drarezo.sticker.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.drarezo.sticker.model.StickerImageRender;

import java.io.InputStream;

/**
 * Lets Glide load emojis and stickers: a {@link StickerImageRender} model is read through
 * {@link StickerDataFetcher}. Added to Glide's registry once (again after Glide is rebuilt).
 */
public final class StickerGlide implements ModelLoader<StickerImageRender, InputStream> {

    /**
     * The Glide instance that last got the loader; comparing by identity lets a rebuilt Glide be
     * registered again.
     */
    private static Glide sRegistered;

    private final Context mContext;

    private StickerGlide(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that pages creating their views at the same time cannot prepend the loader
     * twice.
     */
    public static synchronized void register(Context context) {
        Context app = context.getApplicationContext();
        if (sRegistered != Glide.get(app)) {
            // Prepending places this loader before the existing ones for these model and data
            // classes.
            Glide.get(app).getRegistry().prepend(StickerImageRender.class, InputStream.class,
                    new ModelLoaderFactory<StickerImageRender, InputStream>() {
                        @NonNull
                        @Override
                        public ModelLoader<StickerImageRender, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                            return new StickerGlide(app);
                        }

                        @Override
                        public void teardown() {
                        }
                    });
            sRegistered = Glide.get(app);
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull StickerImageRender model, int width, int height, @NonNull Options options) {
        StickerDataFetcher fetcher = new StickerDataFetcher(mContext, model);
        // The cache key comes from the fetcher's id, so the same item is served from cache however
        // it is requested.
        return new LoadData<>(new ObjectKey(fetcher.getId()), fetcher);
    }

    @Override
    public boolean handles(@NonNull StickerImageRender model) {
        // Accepts every StickerImageRender model.
        return true;
    }
}

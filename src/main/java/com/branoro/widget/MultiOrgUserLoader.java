/*
 * Glide model loader for MultiOrgUser: Factory creates the loader, and buildLoadData pairs a cache
 * key made from the model's toString with a MultiOrgUserDataFetcher that builds the image. Two
 * models with the same string share one cached result.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.branoro.model.MultiOrgUser;

import java.io.InputStream;

public class MultiOrgUserLoader implements ModelLoader<MultiOrgUser, InputStream> {

    private final Context mContext;

    /**
     * Private, so instances come only from Factory.build.
     */
    private MultiOrgUserLoader(Context context) {
        mContext = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull MultiOrgUser multiOrgUser, int width, int height, @NonNull Options options) {
        // The requested width and height are not passed on; the fetcher uses its own fixed size.
        // The application context keeps the fetcher from holding an activity.
        return new LoadData<InputStream>(new ObjectKey(multiOrgUser.toString()), new MultiOrgUserDataFetcher(mContext.getApplicationContext(), multiOrgUser));
    }

    @Override
    public boolean handles(@NonNull MultiOrgUser organizationUsers) {
        // Accepts every MultiOrgUser model.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<MultiOrgUser, InputStream> {

        private Context mContext;

        public Factory(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<MultiOrgUser, InputStream> build(@NonNull MultiModelLoaderFactory multiModelLoaderFactory) {
            return new MultiOrgUserLoader(mContext);
        }

        @Override
        public void teardown() {

        }
    }
}

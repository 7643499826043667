/*
 * Glide model loader that turns an OrganizationUser into avatar bytes through
 * OrganizationUserDataFetcher. Its Factory is the piece handed to Glide, and each loader it builds
 * carries the context given to the factory.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.branoro.model.OrganizationUser;

import java.io.InputStream;

public class OrganizationUserLoader implements ModelLoader<OrganizationUser, InputStream> {

    private final Context mContext;

    private OrganizationUserLoader(Context context) {
        this.mContext = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull OrganizationUser model, int width, int height,
                                               @NonNull Options options) {
        // The cache key is the photo URL when one exists, otherwise the unique key. A user whose
        // photo URL changes therefore gets a new entry, while users without a photo are cached per
        // user.
        ObjectKey objectKey = new ObjectKey(TextUtils.isEmpty(model.getPhoto()) ? model.getUniqueKey() : model.getPhoto());
        // The fetcher receives the application context, and that is the context it tests for
        // IOrgContext before calling the ext-info endpoint.
        return new LoadData<>(objectKey, new OrganizationUserDataFetcher(mContext.getApplicationContext(), model));
    }

    @Override
    public boolean handles(@NonNull OrganizationUser organizationUser) {
        // Every user model is accepted.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<OrganizationUser, InputStream> {

        private Context mContext;

        public Factory(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<OrganizationUser, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OrganizationUserLoader(mContext);
        }

        /**
         * The factory holds nothing that needs releasing.
         */
        @Override
        public void teardown() {

        }
    }
}

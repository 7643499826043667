/*
 * Glide model loader that maps an OrganizationUser model to itself through OrgUserObjDataFetcher,
 * so user records travel through Glide's request and cache machinery. The Factory is the part
 * handed to Glide, and each build call creates a loader that holds the application context.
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
import com.branoro.model.OrganizationUser;

public class OrgUserObjLoader implements ModelLoader<OrganizationUser, OrganizationUser> {
    private final Context mContext;

    private OrgUserObjLoader(Context context) {
        // Holding the application context keeps the loader from retaining an activity.
        this.mContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public LoadData<OrganizationUser> buildLoadData(@NonNull OrganizationUser model, int width, int height,
                                                    @NonNull Options options) {
        // The cache key is the user's unique key, so requests for the same user share one cached
        // result whatever their photo.
        return new LoadData<OrganizationUser>(
                new ObjectKey(model.getUniqueKey()),
                new OrgUserObjDataFetcher(mContext, model));
    }

    @Override
    public boolean handles(@NonNull OrganizationUser organizationUser) {
        // Every user model is accepted.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<OrganizationUser, OrganizationUser> {

        private Context mContext;

        public Factory(Context context) {
            this.mContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<OrganizationUser, OrganizationUser> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OrgUserObjLoader(mContext);
        }

        @Override
        public void teardown() {

        }
    }
}

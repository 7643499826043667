/*
 * Tells Glide how to turn a UserHeadInfo into a Bitmap. Each request gets a new
 * UserHeadDataFetcher with no extra headers. The requested width and height are ignored, so sizing
 * is left to Glide after decoding. The nested Factory builds a loader for the context Glide passes
 * in and holds nothing to release in teardown.
 */
package com.branoro.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.branoro.model.UserHeadInfo;

public class UserHeadUrlLoader implements ModelLoader<UserHeadInfo, Bitmap> {

    private Context context;

    public UserHeadUrlLoader(Context context) {
        this.context = context;
    }

    @Override
    public DataFetcher<Bitmap> getResourceFetcher(UserHeadInfo model, int width, int height) {
        return new UserHeadDataFetcher(context, model, null);
    }

    public static class Factory implements ModelLoaderFactory<UserHeadInfo, Bitmap> {

        @Override
        public ModelLoader<UserHeadInfo, Bitmap> build(Context context, GenericLoaderFactory factories) {
            return new UserHeadUrlLoader(context);
        }

        @Override
        public void teardown() { }
    }

}

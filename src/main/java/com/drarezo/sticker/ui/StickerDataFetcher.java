/*
 * Lets Glide load a StickerImageRender by calling its getInputStream synchronously and passing the
 * stream, or any exception, to the callback. Both cleanup and cancel delegate to the render's
 * cancel(), which closes whatever the last load opened. The data is reported as REMOTE.
 */
package com.drarezo.sticker.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.drarezo.sticker.model.StickerImageRender;

import java.io.InputStream;

public class StickerDataFetcher implements DataFetcher<InputStream> {

    private Context mContext;

    private StickerImageRender mRender;

    public StickerDataFetcher(Context context, StickerImageRender data) {
        mContext = context;
        mRender = data;
    }

    private InputStream loadData(Priority priority) throws Exception {
        return mRender.getInputStream(mContext);
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            callback.onDataReady(loadData(priority));
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        if (mRender != null) {
            mRender.cancel();
        }
    }

    public String getId() {
        // Falls back to the current time when there is no render id, so such fetches get ids that
        // vary between calls.
        return mRender != null && !TextUtils.isEmpty(mRender.getRenderId()) ? mRender.getRenderId() : String.valueOf(System.currentTimeMillis());
    }

    @Override
    public void cancel() {
        if (mRender != null) {
            mRender.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}

/*
 * Glide data fetcher that builds one combined avatar for up to four users. For each user it loads
 * the head image, from the local cache file when it exists and otherwise through the user object,
 * decodes it, and falls back to a text bitmap on any failure. The bitmaps are merged by
 * Utils.getAvatar, turned into a stream and written to disk under the user list's string. The
 * cancel flag is checked between steps and the pending FutureTarget is cancelled, so cancel or
 * cleanup from another thread can stop a running load.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.request.FutureTarget;
import com.branoro.common.sdk.util.IOUtils;
import com.branoro.core.impl.Organization;
import com.branoro.model.MultiOrgUser;
import com.branoro.model.OrganizationUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态生成多个人的字符头像
 */
public class MultiOrgUserDataFetcher implements DataFetcher<InputStream> {

    private Context mContext;
    private MultiOrgUser userList;

    /**
     * volatile because cancel runs on another thread and needs to see the target that loadData is
     * currently waiting on.
     */
    private volatile FutureTarget<File> target;

    /**
     * The stream returned to Glide, closed in cleanup; the loop's local variable of the same name
     * is a different stream.
     */
    private InputStream stream;

    private volatile boolean cancel;

    public MultiOrgUserDataFetcher(Context context, MultiOrgUser users) {
        mContext = context;
        userList = users;
    }

    private InputStream loadData(Priority priority) throws Exception {
        List<Bitmap> bitmapList = new ArrayList<>(4);
        OrganizationUser user;
        // At most four tiles: a list of seven users uses only the first four.
        int count = Math.min(4, userList.size());
        for (int i = 0; i < count && !cancel; i++) {
            FileInputStream stream = null;
            user = userList.get(i);
            try {
                user.setLength(1);
                user.enableCache(false);
                File cacheFile = new File(Organization.getInstance(mContext).getHeadImageCacheFolder(), user.getUid());
                // The cached file is preferred; otherwise the user object itself is passed to
                // Glide as the model.
                Object model = cacheFile;
                if (!cacheFile.exists()) {
                    model = user;
                }
                target = Glide.with(mContext)
                        .load(model)
                        .downloadOnly(Utils.SIZE, Utils.SIZE);
                if (cancel) {
                    break;
                }
                // Blocks until the download finishes; if cancel cancels the target, get throws,
                // the catch adds a text bitmap and the loop then stops on the flag.
                File imgFile = target.get();
                stream = new FileInputStream(imgFile);
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                imgFile.delete();
                bitmapList.add(bitmap);
            } catch (Exception e) {
                // Any failure, including a cancelled download, still gives this user a text tile,
                // so each processed user adds exactly one bitmap.
                bitmapList.add(Utils.getTextBitmap(mContext, user, Utils.SIZE, 1));
            } finally {
                IOUtils.closeQuietly(stream);
                if (target != null) {
                    // Clears the Glide request whether the download succeeded or failed.
                    Glide.with(mContext).clear(target);
                }
            }
        }
        // Cancellation throws instead of returning a partial avatar; the public loadData turns the
        // exception into onLoadFailed.
        if (cancel) {
            throw new IllegalArgumentException("request has been canceled");
        }
        Bitmap bitmap = Utils.getAvatar(bitmapList, Utils.SIZE, Utils.SIZE);
        if (cancel) {
            throw new IllegalArgumentException("request has been canceled");
        }
        InputStream in = Utils.bitmapToStream(bitmap);
        if (cancel) {
            throw new IllegalArgumentException("request has been canceled");
        }
        // Stored under userList.toString(), the same string MultiOrgUserLoader uses for its cache
        // key.
        stream = Utils.writeToDisk(mContext, in, userList.toString());
        return stream;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            // The whole build runs synchronously on the thread Glide calls this from.
            callback.onDataReady(loadData(priority));
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // 清理资源
        cancel();
        IOUtils.closeQuietly(stream);
    }

    @Override
    public void cancel() {
        // 可能取消的是一个非常长的网络请求
        // 我们需要弄个标志位
        cancel = true;
        if (target != null) {
            target.cancel(true);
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
        // Reported as remote data, which Glide's disk cache strategies use to decide whether to
        // keep the source data.
        return DataSource.REMOTE;
    }

}

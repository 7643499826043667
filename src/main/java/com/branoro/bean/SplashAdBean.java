/*
 * Fetches the start-page adverts once per instance and keeps two slots, current and next, ready
 * for display. Each slot has its own download file, picture cache file, H5 directory and
 * preference keys in the ad_pref file. For each slot only the first media is downloaded; cache
 * then replaces the cached picture by rename or unpacks an H5 zip after checking its entries, and
 * only when the MD5 differs from what is cached. Link, start, expiry and stay duration are written
 * to preferences only after download and cache succeed, while an absent advert writes an empty
 * time window instead.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.ZipUtils;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.MD5Util;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.error.MapRestErrorHandler;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.map.sdk.rest.result.Page;
import com.branoro.map.sdk.rest.result.Retry;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashAdBean {

    public static final String CURRENT_AD_H5_CACHE = "current_splash_ad_h5_cache";
    public static final String CURRENT_AD_PIC_CACHE = "current_splash_ad_pic_cache";
    public static final String CURRENT_START_TIME = "current_start_time";
    public static final String CURRENT_EXPIRED_TIME = "current_expired_time";
    public static final String CURRENT_STAY_DURATION = "current_stay_duration";

    public static final String NEXT_AD_H5_CACHE = "next_splash_ad_h5_cache";
    public static final String NEXT_AD_PIC_CACHE = "next_splash_ad_pic_cache";
    public static final String NEXT_START_TIME = "next_start_time";
    public static final String NEXT_EXPIRED_TIME = "next_expired_time";
    public static final String NEXT_STAY_DURATION = "next_stay_duration";

    public static final String CURRENT_AD_LINK = "current_ad_link";
    public static final String NEXT_AD_LINK = "next_ad_link";

    public static final String AD_PREF = "ad_pref";

    public static final String AD_DOWNLOAD = "splash_ad_download";
    public static final String AD_DOWNLOAD_NEXT = "splash_ad_download_next";
    /**
     * Cleared right after the first request is subscribed, whatever its outcome, so only the first
     * updateHomeInfo call on an instance fetches; fetching again needs a new instance.
     */
    private AtomicBoolean firstTime = new AtomicBoolean(true);

    BaseActivity mContext;
    SharedPreferences mSharedPreferences;

    private File downloadFile;
    MapRestErrorHandler mMapRestErrorHandler;
    private File downloadFileNext;

    public SplashAdBean(BaseActivity context) {
        this.mContext = context;
        mSharedPreferences = context.getSharedPreferences(AD_PREF, Context.MODE_PRIVATE);
        mMapRestErrorHandler = MapRestErrorHandler.getInstance(context);
        // Raw download targets in the cache directory, one per slot, since a picture download is
        // later moved onto the slot's cache file by rename.
        downloadFile = new File(FileUtil.getCachePath(context), AD_DOWNLOAD);
        downloadFileNext = new File(FileUtil.getCachePath(context), AD_DOWNLOAD_NEXT);
    }

    public void updateHomeInfo() {
        if (firstTime.get()) {
            MapSDK.provideMapRestClient(mContext)
                    .getStartPage()
                    .subscribeOn(Schedulers.io())
                    .compose(new Retry<Result<Page>>())
                    .compose(mContext.<Result<Page>>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new MapObserver<Result<Page>>() {
                        @Override public void onSuccess(Result<Page> result) throws Exception {
                            Page.Advertisement currentAd = result.getData().getCurrent();
                            Page.Advertisement nextAd = result.getData().getNext();
                            // A missing advert, a null media list or an empty one all count as no
                            // current advert; only the first media is used otherwise.
                            if (currentAd != null && currentAd.getMedias() != null && currentAd.getMedias().size() > 0) {
                                Page.Media media = currentAd.getMedias().get(0);
                                // downloadFile runs the HTTP call synchronously here; link, times
                                // and stay duration are saved only when it returns true, so a
                                // failed download or cache step leaves this slot's previous values
                                // in place.
                                if (downloadFile(URL.getDownloadUrl(media.getUrl()), downloadFile, CURRENT_AD_PIC_CACHE, CURRENT_AD_H5_CACHE, media.getType())) {
                                    String link = currentAd.getMedias().get(0).getLink();
                                    // Start and end strings are stored as epoch milliseconds from
                                    // Date.getTime.
                                    long startTime = TimeUtil.stringToDate(currentAd.getStartTime(), null).getTime();
                                    long expiredTime = TimeUtil.stringToDate(currentAd.getEndTime(), null).getTime();
                                    mSharedPreferences.edit().putString(CURRENT_AD_LINK, link)
                                            .putLong(CURRENT_START_TIME, startTime)
                                            .putInt(CURRENT_STAY_DURATION, currentAd.getStayDuration())
                                            .putLong(CURRENT_EXPIRED_TIME, expiredTime).apply();
                                }
                            } else {
                                // 记录清空广告
                                mSharedPreferences.edit().putLong(CURRENT_START_TIME, Long.MAX_VALUE).putLong(CURRENT_EXPIRED_TIME, Long.MIN_VALUE).apply();
                            }

                            // Same handling for the next slot, with its own download file, cache
                            // files and keys.
                            if (nextAd != null && nextAd.getMedias() != null && nextAd.getMedias().size() > 0) {
                                Page.Media media = nextAd.getMedias().get(0);
                                if (downloadFile(URL.getDownloadUrl(media.getUrl()), downloadFileNext, NEXT_AD_PIC_CACHE, NEXT_AD_H5_CACHE, media.getType())) {
                                    String nextLink = nextAd.getMedias().get(0).getLink();
                                    long nextStartTime = TimeUtil.stringToDate(nextAd.getStartTime(), null).getTime();
                                    long nextExpiredTime = TimeUtil.stringToDate(nextAd.getEndTime(), null).getTime();


                                    mSharedPreferences.edit().putString(NEXT_AD_LINK, nextLink)
                                            .putLong(NEXT_START_TIME, nextStartTime).putInt(NEXT_STAY_DURATION, nextAd.getStayDuration()).putLong(NEXT_EXPIRED_TIME, nextExpiredTime).apply();
                                }

                            } else {
                                // With start Long.MAX_VALUE and expiry Long.MIN_VALUE, start is
                                // later than expiry, so no moment lies inside the stored window;
                                // link and cached files stay as they were.
                                mSharedPreferences.edit().putLong(NEXT_START_TIME, Long.MAX_VALUE).putLong(NEXT_EXPIRED_TIME, Long.MIN_VALUE).apply();
                            }

                        }

                        @Override public void onFailed(Throwable e) {
                            MLog.e(e);
                        }

                        @Override public boolean showToast(Throwable e) {
                            return false;
                        }
                    });
            firstTime.set(false);
        }
    }

    /**
     * Blocks on the request with 60-second connect and read timeouts, streams the body to file in
     * 1024-byte chunks, then lets cache decide whether the slot's cached content changes. A
     * non-2xx response gives false; network and I/O exceptions propagate to the caller.
     */
    private boolean downloadFile(String downloadUrl, File file, String picCacheKey, String h5CacheKey, int media_type) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(downloadUrl).build();
        Response response = client.newCall(request).execute();
        try {
            if (response.isSuccessful()) {
                BufferedInputStream bis = new BufferedInputStream(response.body().byteStream());
                byte data[] = new byte[1024];
                int count;
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    while ((count = bis.read(data)) != -1) {
                        fos.write(data, 0, count);
                    }
                } finally {
                    // Both streams are closed even when a read or write fails midway.
                    fos.close();
                    bis.close();
                }
                // Cache locations come from the slot's keys, e.g. CURRENT_AD_PIC_CACHE names the
                // file current_splash_ad_pic_cache in the cache directory.
                return cache(file, getCacheFile(picCacheKey), getCacheFile(h5CacheKey), media_type);
            }
            return false;
        } finally {
            // Closing the body in the outer finally covers the unsuccessful-response path as well.
            response.body().close();
        }
    }

    /**
     * 内容有变化时才更新缓存：1 为图片，2 为 H5 压缩包
     */
    boolean cache(File file, File newFile, File h5File, int media_type) {
        // Starts true so an unchanged picture or a finished unzip reports success; only a failed
        // rename, an unknown type or an exception gives false.
        boolean result = true;
        String newMd5 = MD5Util.getMd5(file);
        try {
            switch (media_type) {
                case 1:
                    // If the MD5 matches the cached picture nothing is moved and true is returned,
                    // leaving the fresh download where it is.
                    String oldMd5 = MD5Util.getMd5(newFile);
                    if (!TextUtils.equals(oldMd5, newMd5)) {
                        // renameTo moves the download onto the cache file; if it fails, cache
                        // returns false and no preferences are written.
                        result = file.renameTo(newFile);
                    }
                    break;
                case 2:
                    String oldH5Md5 = MD5Util.getMd5(h5File);
                    if (!TextUtils.equals(oldH5Md5, newMd5)) {
                        if (!h5File.exists()) {
                            h5File.mkdirs();
                        }
                        // Entries are checked before any extraction; a bad entry throws
                        // IOException, caught below, so cache returns false and nothing is
                        // unpacked.
                        checkZipEntries(file, h5File);
                        ZipUtils.unZipFile(file, h5File);
                    }
                    break;
                // Any media type other than 1 or 2 is rejected, so the slot's preferences stay
                // unchanged.
                default:
                    return false;
            }
        } catch (Exception e) {
            MLog.e(e);
            return false;
        }
        return result;
    }

    public File getCacheFile(String key) {
        return new File(FileUtil.getCachePath(mContext), key);
    }

    private static void checkZipEntries(File zip, File dir) throws IOException {
        // The trailing separator keeps sibling names from passing the prefix test: with dir /c/h5,
        // base is /c/h5/, and an entry ../h5x/a resolves to /c/h5x/a, whose /c/h5x/a/ does not
        // start with /c/h5/.
        String base = dir.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                // Canonical form resolves .. segments and links, so the check sees where the entry
                // would land; appending the separator to target lets an entry that resolves to dir
                // itself pass.
                String target = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                if (!(target + File.separator).startsWith(base)) {
                    throw new IOException("Zip entry outside of target directory: " + target);
                }
            }
        } finally {
            // The zip file is closed even when an entry is rejected.
            zipFile.close();
        }
    }
}

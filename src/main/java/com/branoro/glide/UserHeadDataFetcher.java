/*
 * Loads a user's head image as a Bitmap for Glide. loadData looks for the user's record first in a
 * static in-memory map, then in the database, and falls back to the info it was given. With no
 * URL, it starts an API lookup that later stores the URL, and returns the default_head drawable
 * for this load. With a URL, it fetches the image over OkHttp and decodes it. cancel sets a flag
 * that loadData checks between these steps.
 */
package com.branoro.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.ContentLengthInputStream;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.bean.ContactBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.commonui.CommonApplication;
import com.branoro.database.dao.UserHeadDao;
import com.branoro.im.sdk.MIMClient;
import com.branoro.model.UserHeadInfo;
import com.branoro.rest.result.EmpExtInfo;
import com.branoro.wrap.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UserHeadDataFetcher implements DataFetcher<Bitmap> {

    /**
     * Shared by every fetcher and thread, keyed by uid. It lets repeated loads skip the database
     * query.
     */
    private final static Map<String,UserHeadInfo> headCache = new ConcurrentHashMap<>();

    private Context context;
    private Map<String, String> headers;
    private UserHeadInfo headInfo;

    private OkHttpClient httpClient;

    /**
     * Volatile so that a cancel() call from another thread is seen by the thread running loadData.
     */
    private volatile boolean cancelled = false;

    public UserHeadDataFetcher(Context context, @NonNull UserHeadInfo userHeadInfo, Map<String, String> headers) {
        this.context = context;
        this.headers = headers;
        this.headInfo = userHeadInfo;
        httpClient = buildHttpClient();
    }

    @Override
    public Bitmap loadData(Priority priority) {
        Response response = null;
        InputStream isHttp = null;
        ResponseBody responseBody = null;
        Bitmap bitmap = null;
        try {
            // An empty uid cannot be looked up anywhere, so it yields null and Glide treats the
            // load as failed.
            if (cancelled || TextUtils.isEmpty(headInfo.getUid())) {
                return null;
            }
            // 优先加载缓存
            final UserHeadDao userHeadDao = new UserHeadDao();
            final UserHeadInfo userHeadInfo;
            final UserHeadInfo dbHeadInfo = headCache.get(headInfo.getUid());
            if (cancelled) {
                return null;
            }
            if (dbHeadInfo == null) {
                userHeadInfo = userHeadDao.query(headInfo.getUid());
            } else {
                userHeadInfo = dbHeadInfo;
            }

            // A record found in memory or the database wins over the given info, because it may
            // already carry a URL that an earlier API lookup stored.
            final UserHeadInfo infoToUpdate = userHeadInfo == null ? headInfo : userHeadInfo;
            if (cancelled) {
                return null;
            }
            // 如果url 为空去请求api
            if (TextUtils.isEmpty(infoToUpdate.getHeadUrl())) {
                // The result is delivered to the callback, not returned here. This load still sees
                // an empty URL and shows the default head. The callback sets the URL on the same
                // object that goes into headCache below, so later loads for this uid can read it
                // from memory.
                ContactBean.getInstance(context).getRxRestClient().getPersonalExtInfo(MIMClient.getAppKey(), infoToUpdate.getUid()).subscribe(new McObserver(context) {
                    @Override
                    public void onSuccess(Object object) throws Exception {
                        applyPersonalInfo((Result<EmpExtInfo>) object);
                    }
                    public void applyPersonalInfo(Result<EmpExtInfo> result) throws Exception {
                        infoToUpdate.setHeadUrl(result.getData().getHeadPhoto());
                        userHeadDao.update(infoToUpdate);
                        MLog.d("UserHeadUrlLoader#getUrl UserHeadInfo: "+infoToUpdate.toString() +" result: "+result.toString());
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
            }
            headCache.put(infoToUpdate.getUid(), infoToUpdate);
            //如果取消了
            if (cancelled) {
                return null;
            }
            if (TextUtils.isEmpty(infoToUpdate.getHeadUrl())) {
                // 读取本地资源  非 http 要读取本地资源
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable
                        .default_head);
                bitmap = bitmapDrawable.getBitmap();
            } else {
                Request.Builder requestBuilder = new Request.Builder()
                        .url(infoToUpdate.getHeadUrl());

                // UserHeadUrlLoader passes null headers, so requests from that path carry no extra
                // headers.
                if (headers != null) {
                    for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                        requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
                    }
                }
                Request request = requestBuilder.build();

                // The call runs synchronously on the calling thread. cancel() does not stop a
                // request that is already in flight.
                response = httpClient.newCall(request).execute();
                if (response != null) {
                    // A non-2xx status throws. The catch below then ends the load with a null
                    // bitmap.
                    if (!response.isSuccessful()) {
                        throw new IOException("Request failed with code: " + response.code());
                    }

                    responseBody = response.body();

                    long contentLength = responseBody.contentLength();
                    // ContentLengthInputStream checks the bytes read against the declared length,
                    // which helps catch truncated downloads. A length of -1 (unknown) skips the
                    // check.
                    isHttp = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
                    bitmap = BitmapFactory.decodeStream(isHttp);
                }
            }
            MLog.d("userHeadInfo.getHeadUrl() : "+infoToUpdate.getHeadUrl()+" bitmap == null : "+(bitmap == null));
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams are closed here, not in cleanup, so each response is released whether
            // decoding succeeds, fails or is skipped.
            try {
                if (isHttp != null) {
                    isHttp.close();
                }
                if (responseBody != null) {
                    responseBody.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This is reached only after an exception, and it returns whatever bitmap was set before
        // the failure.
        return bitmap;
    }


    /**
     * Reads the whole source in 1024-byte chunks until read returns -1. It returns an in-memory
     * copy, which can be reread or reset, unlike a network stream.
     */
    private InputStream bufferStream(InputStream source) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        int n;
        byte[] buffer = new byte[1024];
        while ((n = source.read(buffer)) > -1) {
            byteStream.write(buffer, 0, n);
        }

        byteStream.flush();
        return new ByteArrayInputStream(byteStream.toByteArray());
    }

    @Override
    public void cleanup() {

    }

    @Override
    public String getId() {
        // Glide uses this key to identify cached results for this request.
        return headInfo.getCacheKey();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }


    /**
     * Each fetcher builds its own client and cache. It uses the same limit as the Glide disk cache
     * in MideaGlideModule, in a directory of its own.
     */
    private OkHttpClient buildHttpClient() {
        File cacheFile;
        if (FileUtil.isExistSDCard()) {
            // getExternalCacheDir can return null when external storage is unavailable, so the
            // code falls back to the internal cache directory.
            File extCacheDir = CommonApplication.getAppContext().getExternalCacheDir();
            cacheFile = new File(extCacheDir != null ? extCacheDir : CommonApplication.getAppContext().getCacheDir(), "UserHeadHttpCache");
        } else {
            cacheFile = new File(CommonApplication.getAppContext().getCacheDir(), "UserHeadHttpCache");
        }

        // Besides being returned, the result is stored in the field, so the constructor's
        // assignment sets the same client.
        httpClient = new OkHttpClient.Builder().cache(new Cache(cacheFile, 1024L * 1024 * 1024)).build();
        return httpClient;

    }

}

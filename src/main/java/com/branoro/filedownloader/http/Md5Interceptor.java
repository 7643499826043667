/*
 * OkHttp network interceptor backed by a process-wide PersistentMD5Store, plus static accessors
 * that read or clear that same store from anywhere.
 */
package com.branoro.filedownloader.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Remembers the Content-MD5 header of each response per URL and sends it
 * back as Request-MD5 on later requests to the same URL.
 */
public class Md5Interceptor implements Interceptor {


    private static final String CONTENT_MD5 = "Content-MD5";
    private static final String REQUEST_MD5 = "Request-MD5";

    /**
     * Static and replaced by each constructor call. The static get, remove and clear therefore act
     * on the store of the most recent interceptor, and they return null or do nothing before any
     * interceptor exists.
     */
    private static PersistentMD5Store store;

    public Md5Interceptor(@NonNull Context context) {
        store = new PersistentMD5Store(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String requestUrl = request.url().toString();
        // The URL is taken before the header is added, and the same key later stores the
        // response's MD5, so the lookup and the update always use one key.
        if (store.contain(requestUrl)) {
            request = chain.request().newBuilder()
                    .addHeader(REQUEST_MD5, store.get(requestUrl)).build();
        }
        Response response = chain.proceed(request);
        String md5 = response.headers().get(CONTENT_MD5);
        // A response with no Content-MD5 header, or an empty one, leaves any stored value for that
        // URL untouched rather than removing it.
        if (!TextUtils.isEmpty(md5)) {
            store.add(requestUrl, md5);
        }
        return response;
    }

    @Nullable
    public static String get(@NonNull String url) {
        if (store != null) {
            return store.get(url);
        }
        return null;
    }

    public static void remove(@NonNull String url) {
        if (store != null) {
            store.remove(url);
        }
    }

    public static void clear() {
        if (store != null) {
            store.removeAll();
        }
    }
}

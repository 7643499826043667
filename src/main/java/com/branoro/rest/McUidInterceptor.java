package com.branoro.rest;

import android.text.TextUtils;

import com.branoro.map.sdk.MapSDK;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Puts the signed-in user's uid into the query of every request that does not name one.
 */
public class McUidInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl url = chain.request().url();
        String uid = MapSDK.getUid();
        if (TextUtils.isEmpty(uid) || url.queryParameter("uid") != null) {
            return chain.proceed(chain.request());
        }
        return chain.proceed(chain.request().newBuilder()
                .url(url.newBuilder().addQueryParameter("uid", uid).build())
                .build());
    }
}

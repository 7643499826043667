/*
 * An OkHttp interceptor that adds session headers from MapSDK to each request and then passes the
 * rebuilt request on down the chain. The values are read again on every call, so a change to
 * MapSDK's session shows up on the next request.
 */
package com.branoro.map.sdk.rest.interceptor;

import android.text.TextUtils;

import com.branoro.map.sdk.MapSDK;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every MAM request with the session: headers accessToken, uid and appKey, each only when
 * known.
 */
public class MapRestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        addHeader(builder, "accessToken", MapSDK.getAccessToken());
        addHeader(builder, "uid", MapSDK.getUid());
        addHeader(builder, "appKey", MapSDK.getBaseAppKey());
        return chain.proceed(builder.build());
    }

    /**
     * builder.header replaces any header of the same name already on the request; a null or empty
     * value leaves the request unchanged.
     */
    private static void addHeader(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}

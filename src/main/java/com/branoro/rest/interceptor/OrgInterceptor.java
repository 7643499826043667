/*
 * Adds identity data to outgoing OkHttp requests: the access token and uid from the shared
 * IOrgContext become headers when non-empty, and GET requests also gain appKey and uid query
 * parameters. Values are read from the context on each request, so a changed token applies to the
 * next call.
 */
package com.branoro.rest.interceptor;

import android.text.TextUtils;

import com.branoro.IOrgContext;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OrgInterceptor implements Interceptor {

    private IOrgContext mContext;

    public OrgInterceptor(IOrgContext context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // addHeader appends, so a request that already carries accessToken ends up with both
        // values.
        if (!TextUtils.isEmpty(mContext.getAccessToken())) {
            builder.addHeader("accessToken", mContext.getAccessToken());
        }


        if (!TextUtils.isEmpty(mContext.getUid())) {
            builder.addHeader("uid", mContext.getUid()).build();
        }

        // GET requests without an "ignore" header also carry appKey and uid as query parameters
        if (TextUtils.equals(request.method(), "GET") && TextUtils.isEmpty(request.headers().get("ignore"))) {
            HttpUrl httpUrl = request.url().newBuilder()
                    .addQueryParameter("appKey", mContext.getBaseAppKey())
                    .addQueryParameter("uid", mContext.getUid())
                    .build();
            builder.url(httpUrl);
        }

        // The rebuilt request is passed on, so the added headers and URL reach the server.
        return chain.proceed(builder.build());
    }
}

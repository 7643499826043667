/*
 * Adds the stored access token as an accessToken header when it is not empty. For GET requests it
 * also appends appKey and uid query parameters taken from MIMClient, then sends the rebuilt
 * request down the chain.
 */
package com.branoro.im.sdk.newgroup.rest.interceptor;

import android.text.TextUtils;

import com.branoro.im.sdk.MIMClient;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GroupInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        if (!TextUtils.isEmpty(MIMClient.getIMUserInfo().getAccessToken())){
            builder.addHeader("accessToken", MIMClient.getIMUserInfo().getAccessToken());
        }
        // Only GET URLs get appKey and uid; requests with other methods keep their original URL.
        if (TextUtils.equals(request.method(), "GET")){
            HttpUrl httpUrl = request.url().newBuilder().addQueryParameter("appKey", MIMClient.getAppKey())
                    .addQueryParameter("uid", MIMClient.getUsername()).build();
            builder.url(httpUrl);
        }

        return chain.proceed(builder.build());
    }
}

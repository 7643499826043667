/*
 * Adds the store's access token as an access_token query parameter on outgoing requests. The token
 * is read from the store on each call, so a token set by a later authentication reaches the next
 * request.
 */
package com.melletix.k9.mail.store.exchange;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Appends the access token as a query parameter to every request except the token request itself.
 */
class TokenInterceptor implements Interceptor {
    private ExchangeStore mExchangeStore;
    public TokenInterceptor(ExchangeStore exchangeStore)
    {
        mExchangeStore = exchangeStore;
    }

    /**
     * Matched as a substring of the whole URL, so any URL containing /token is sent unchanged.
     */
    private static final String AUTH_FLAG = "/token";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        if (!request.url().toString().contains(AUTH_FLAG)) {
            //exclude /token
            if (!TextUtils.isEmpty(mExchangeStore.getToken()))

            {
                //append authorization.
                HttpUrl httpUrl = request.url().newBuilder()
                        .addQueryParameter("access_token", mExchangeStore.getToken())
                        .build();
                // Only the URL changes; method, headers and body carry over from newBuilder().
                builder.url(httpUrl);

            }
        }
        return chain.proceed(builder.build());
    }
}

package com.branoro.luckymoney.rest;

import com.branoro.commonui.CommonApplication;
import com.branoro.luckymoney.model.LMHeaderInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds signing headers to each outgoing request once header info is set; until then requests pass
 * through unchanged.
 */
public class LMRxRestInterceptor implements Interceptor {

    private LMHeaderInfo mLMHeaderInfo;

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (mLMHeaderInfo != null) {
            // The access token is read on every call, so a refreshed token applies without calling
            // setLMHeaderInfo again.
            request = request.newBuilder()
                    .addHeader("appKey", mLMHeaderInfo.getAppKey())
                    .addHeader("nonce", mLMHeaderInfo.getNonce())
                    .addHeader("sign", mLMHeaderInfo.getSign())
                    .addHeader("accessToken", CommonApplication.getApp().getAccessToken())
                    .addHeader("cnonce", mLMHeaderInfo.getCnonce())
                    .build();
        }

        Response response = chain.proceed(request);
        return response;
    }


    public void setLMHeaderInfo(LMHeaderInfo lMHeaderInfo) {
        mLMHeaderInfo = lMHeaderInfo;
    }
}

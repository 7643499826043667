package com.branoro.luckymoney.rest;

import com.branoro.commonui.CommonApplication;
import com.branoro.luckymoney.model.LMHeaderInfo;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds signing headers to each outgoing request once header info is set; until then requests pass
 * through unchanged. A request whose form fields were signed gets the header info made for those
 * fields; any other request gets the last header info set.
 */
public class LMRxRestInterceptor implements Interceptor {

    private LMHeaderInfo mLMHeaderInfo;
    private final Map<Map<String, String>, LMHeaderInfo> mSignedFields = new ConcurrentHashMap<>();

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LMHeaderInfo headerInfo = mLMHeaderInfo;
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            Map<String, String> fields = new TreeMap<>();
            for (int i = 0; i < form.size(); i++) {
                fields.put(form.name(i), form.value(i));
            }
            if (mSignedFields.containsKey(fields)) {
                headerInfo = mSignedFields.get(fields);
            }
        }
        if (headerInfo != null) {
            // The access token is read on every call, so a refreshed token applies without calling
            // setLMHeaderInfo again.
            request = request.newBuilder()
                    .addHeader("appKey", headerInfo.getAppKey())
                    .addHeader("nonce", headerInfo.getNonce())
                    .addHeader("sign", headerInfo.getSign())
                    .addHeader("accessToken", CommonApplication.getApp().getAccessToken())
                    .addHeader("cnonce", headerInfo.getCnonce())
                    .build();
        }

        Response response = chain.proceed(request);
        return response;
    }


    public void setLMHeaderInfo(Map<String, String> fields, LMHeaderInfo lMHeaderInfo) {
        mLMHeaderInfo = lMHeaderInfo;
        mSignedFields.put(new TreeMap<>(fields), lMHeaderInfo);
    }
}

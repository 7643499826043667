/*
 * Adds a "lang" header to every OkHttp request, built from MapSDK's locale as language_country.
 */
package com.branoro.map.sdk.rest.interceptor;

import com.branoro.map.sdk.MapSDK;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MamLanguageInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Locale locale = MapSDK.getLocale();
        // The country part is lowercased, so Locale("zh","CN") gives "zh_cn"; an empty country
        // gives "zh_".
        String lang = String.format("%s_%s", locale.getLanguage(), locale.getCountry().toLowerCase());
        request = request
                .newBuilder()
                .addHeader("lang", lang)
                .build();
        return chain.proceed(request);
    }
}

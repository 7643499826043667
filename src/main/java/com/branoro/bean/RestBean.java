/*
 * Builds Retrofit clients over OkHttp, with one lazily created RestBean handing them out.
 * provideMapRetrofit adds two fixed network interceptors and parses bodies with Gson.
 * provideRetrofit adds caller-supplied application interceptors and puts a plain-text converter
 * ahead of Gson, so String-typed bodies skip JSON. Both attach an RxJava2 call adapter, and each
 * call builds a fresh OkHttpClient and Retrofit that nothing here keeps.
 */
package com.branoro.bean;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestBean {
    /**
     * Filled by getInstance on its first call and returned unchanged on every later call.
     */
    private static RestBean instance;

    private RestBean() {

    }

    /**
     * Returns the stored instance, or creates and stores one when none exists yet.
     */
    public static RestBean getInstance() {
        RestBean retrofit;
        if (instance != null) {
            retrofit = instance;
        } else {
            retrofit = new RestBean();
            instance = retrofit;
        }
        return retrofit;
    }

    /**
     * OkHttp runs interceptors in the order they are added, so Stetho sees each request after
     * MapRestInterceptor has handled it.
     */
    public Retrofit provideMapRetrofit(String baseUrl) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addNetworkInterceptor(new MapRestInterceptor())
                .addNetworkInterceptor(new StethoInterceptor());

        OkHttpClient client = clientBuilder.build();
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }


    /**
     * A null list adds no interceptors and null entries are skipped; the rest wrap calls in list
     * order, so the first entry runs outermost.
     */
    public Retrofit provideRetrofit(String baseUrl, List<Interceptor> interceptors) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor == null) {
                    continue;
                }
                clientBuilder.addInterceptor(interceptor);
            }
        }

        OkHttpClient client = clientBuilder.build();
        // Retrofit asks converter factories in the order they were added, so String parameters and
        // results become raw text, and every other type falls through to Gson.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(new ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }


    /**
     * Converts only when the declared type is exactly String.class; subtypes, CharSequence and
     * generic types are passed on.
     */
    public static class ToStringConverterFactory extends Converter.Factory {
        private static final MediaType mediaType = MediaType.parse("text/plain");


        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                Annotation[] annotations,
                                                                Retrofit retrofit) {
            if (String.class.equals(type)) {
                return new Converter<ResponseBody, String>() {
                    @Override
                    public String convert(ResponseBody value) throws IOException {
                        // string() reads the whole body into memory and closes it, using the
                        // Content-Type charset or UTF-8 when none is given.
                        return value.string();
                    }
                };
            }
            // Returning null makes Retrofit try the next factory, here Gson.
            return null;
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                              Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations,
                                                              Retrofit retrofit) {
            if (String.class.equals(type)) {
                return new Converter<String, RequestBody>() {
                    @Override
                    public RequestBody convert(String value) throws IOException {
                        // With no charset in text/plain, OkHttp encodes the value as UTF-8 and
                        // sends "text/plain; charset=utf-8", so "hi" becomes a 2-byte body.
                        return RequestBody.create(mediaType, value);
                    }
                };
            }
            return null;
        }
    }
}

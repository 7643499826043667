/*
 * Keeps one lazily built Retrofit NewsRestClient that the news screens share. It is built once
 * with 30-second connect and read timeouts, a Gson converter and an RxJava2 call adapter, so every
 * call returns an Observable. getInstance passes the application context, which the constructor
 * uses only to read new_base_url.
 */
package com.branoro.news.bean;

import android.content.Context;

import com.branoro.news.R;
import com.branoro.news.rest.NewsRestClient;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The news CMS client, at the address of the build's new_base_url setting.
 */
public class NewsBean {

    private static NewsBean instance;

    private final NewsRestClient restClient;

    private NewsBean(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Relative paths such as "news/comments" resolve against this base; Retrofit rejects a
        // base URL that does not end with "/".
        restClient = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.new_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NewsRestClient.class);
    }

    /**
     * Synchronized so concurrent first calls build a single client; the context of the first call
     * fixes the base URL for the process.
     */
    public static synchronized NewsBean getInstance(Context context) {
        if (instance == null) {
            instance = new NewsBean(context.getApplicationContext());
        }
        return instance;
    }

    public NewsRestClient getRestClient() {
        return restClient;
    }
}

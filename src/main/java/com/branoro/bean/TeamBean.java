/*
 * Holds one Retrofit TeamRestClient for a base URL. getInstance keeps the URL from its first call
 * and ignores the argument on later calls. getRestClient builds the OkHttp client and the Retrofit
 * proxy once, on first use, and returns the cached client afterwards.
 */
package com.branoro.bean;

import android.support.annotation.NonNull;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.branoro.rest.TeamRestClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TeamBean {

    private static TeamBean INSTANCE;
    private TeamRestClient mTeamRestClient;
    private String rootUrl;

    private TeamBean() {

    }

    private TeamBean(String url) {
        this();
        this.rootUrl = url;
    }

    public static TeamBean getInstance(@NonNull String url) {
        if (INSTANCE == null) {
            INSTANCE = new TeamBean(url);
        }
        return INSTANCE;
    }

    public TeamRestClient getRestClient() {
        if (mTeamRestClient == null) {
            // Logs full request and response bodies. Stetho sits as a network interceptor to
            // expose traffic to its inspector, and reads time out after 30 seconds.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).addNetworkInterceptor(new StethoInterceptor()).addInterceptor(interceptor).build();
            // Retrofit requires the base URL to end in "/", so rootUrl must too, or build throws.
            mTeamRestClient = new Retrofit.Builder().client(client).baseUrl(rootUrl).addConverterFactory(GsonConverterFactory.create()).build().create(TeamRestClient.class);
        }
        return mTeamRestClient;
    }
}

/*
 * Provides one process-wide Retrofit client for the schedule server. It is built lazily on first
 * use, with 30-second connect and read timeouts, Gson for JSON bodies and RxJava 2 Observables as
 * call results. Both getters are synchronized, so concurrent first calls share the same objects.
 */
package com.branoro.schedule.bean;

import com.branoro.commonui.CommonApplication;
import com.branoro.schedule.R;
import com.branoro.schedule.rest.ScheduleRestClient;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The schedule server's client, at the address of the build's setting_schedule_base_url.
 */
public class ScheduleBeanNew {

    private static ScheduleBeanNew instance;

    private ScheduleRestClient restClient;

    public static synchronized ScheduleBeanNew getInstance() {
        if (instance == null) {
            instance = new ScheduleBeanNew();
        }
        return instance;
    }

    public synchronized ScheduleRestClient getRestClient() {
        if (restClient == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            // Retrofit rejects a base URL whose path does not end in a slash, so the resource
            // value must end in one.
            restClient = new Retrofit.Builder()
                    .baseUrl(CommonApplication.getAppContext().getString(R.string.setting_schedule_base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ScheduleRestClient.class);
        }
        return restClient;
    }
}

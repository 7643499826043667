/*
 * Registers the last signed-in user's alias with a push REST server. A shared instance is
 * configured through rootUrl() and authorization(), and createRestClient() builds a Retrofit
 * client from those values the first time it is needed. bindRequest() sends the bind synchronously
 * with an empty token and tags, and logs either the response body or the failure cause.
 */
package com.branoro.bean;

import android.util.Base64;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.rest.PushRestClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PushBean {


    /**
     * Created lazily by getInstance(); every caller shares its baseUrl, authValue and client.
     */
    private static PushBean instance;
    private String baseUrl;
    /**
     * "user:password" text, encoded into a Basic header on each request.
     */
    private String authValue;
    private PushRestClient restClient;


    /**
     * 私有构造函数
     */
    private PushBean() {
    }

    /**
     * 获得实例
     */
    public static PushBean getInstance() {
        if (instance == null) {
            instance = new PushBean();
        }
        return instance;
    }

    /**
     * 配置根基地址
     */
    public PushBean rootUrl(String baseUrl) {
        // Writes to the shared instance and returns it so calls can be chained.
        this.instance.baseUrl = baseUrl;
        return this.instance;
    }


    /**
     * 配置接口访问授权头 (Basic Auth)
     */
    public PushBean authorization(String authUsername, String authPassword) {
        // Credentials are read at request time, so they may be set after the client exists but
        // must be set before the first request.
        this.instance.authValue = authUsername + ":" + authPassword;
        return this.instance;
    }


    /**
     * Built once; later changes to baseUrl have no effect on the cached client.
     */
    private PushRestClient createRestClient() {

        if (restClient == null) {
            // BODY logs full request and response bodies; because this interceptor is added before
            // the auth interceptor, it logs each request before the Authorization header is added,
            // while Stetho, as a network interceptor, sees the final request.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS).addNetworkInterceptor(new StethoInterceptor()).addInterceptor(interceptor)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            request = chain.request().newBuilder()
                                    .addHeader("Authorization",
                                            "Basic " + Base64.encodeToString(authValue.getBytes(), Base64.NO_WRAP))
                                    .addHeader("Content-Type", "application/json")
                                    .build();
                            return chain.proceed(request);
                        }
                    });


            OkHttpClient okHttpClient = httpClient.build();
            // No call adapter is added, so PushRestClient methods return Retrofit Call objects
            // that must be executed or enqueued.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            this.restClient = retrofit.create(PushRestClient.class);
        }
        return restClient;
    }

    /**
     * Uses blocking execute(), so it has to run off the main thread; any exception, including a
     * network failure, is caught and logged.
     */
    public void bindRequest() {
        try {
            PushRestClient.BindRequestEntity.Android android = new PushRestClient.BindRequestEntity.Android();
            android.setToken("");
            PushRestClient.BindRequestEntity bindReq = new PushRestClient.BindRequestEntity();

            // The alias is the last uid known to the application.
            bindReq.setAlias(CommonApplication.getAppContext().getLastUid());
            bindReq.setAndroid(android);
            bindReq.setTags("");
            // A non-2xx response or an empty body is not logged; only a successful response with a
            // body is.
            retrofit2.Response<PushRestClient.Result> response = createRestClient().bindRequest(bindReq).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                MLog.d("PushResult: " + response.body().toString());
            }
        } catch (Exception e) {
            // Logs the cause of the exception rather than the exception itself.
            MLog.e(e.getCause());
        }
    }
}

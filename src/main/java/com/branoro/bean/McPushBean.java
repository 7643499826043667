/*
 * Sets up vendor push on the device and registers the user's account with a REST push server. A
 * single shared instance is configured by chaining builder(), rootUrl(), authorization(),
 * miPshInfo() and context(); build() then picks the push type from the device brand and
 * initializes the matching vendor helper. bindAccount() and unbindAccount() forward to that helper
 * and then post the account to the server through a Retrofit client created on first use. The root
 * URL has to be set before that first call, while the credentials are read again on every request.
 */
package com.branoro.bean;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.branoro.push.rest.PushBindRequest;
import com.branoro.push.rest.PushBindResult;
import com.branoro.push.rest.PushRestClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class McPushBean implements Serializable {
    /**
     * Stays XIAOMI until build() checks the device brand.
     */
    private PushType pushType = PushType.XIAOMI;
    private Retrofit retrofit;
    private String mRootUrl;
    /**
     * Raw "user:password" text, Base64-encoded only when the interceptor adds the header.
     */
    private String mAuthorization;
    private static McPushBean INSTANCE;
    private String miAppId;
    private String miAppKey;
    /**
     * Holds the application context only, so no Activity is kept alive by this singleton.
     */
    private Context context;
    private PushRestClient pushRestClient;

    private enum PushType {
        XIAOMI, HUAWEI, MEIZU
    }

    private McPushBean() {

    }

    /**
     * Static entry points that initialize a vendor helper directly, without changing pushType or
     * touching the shared instance.
     */
    public static void init(Context context) {
        HuaweiPushBean.init(context);
    }

    /**
     * True selects XiaoMiPushBean; false selects MeiZuPushBean with the same id and key.
     */
    public static void init(Context context, String appId, String appKey, boolean isXiaoMi) {
        if (isXiaoMi) {
            XiaoMiPushBean.init(context, appId, appKey);
        } else {
            MeiZuPushBean.init(context, appId, appKey);
        }
    }

    /**
     * 绑定推送
     *
     * @param account token
     */
    public void bindAccount(String account) {
        // Registers with the vendor helper first, then reports to the server; for any other type
        // the vendor step is skipped but the server call still runs.
        switch (pushType) {
            case XIAOMI:
                XiaoMiPushBean.getInstance().bindAccount(account);
                break;
            case HUAWEI:
                HuaweiPushBean.getInstance().bindAccount(account);
                break;
            default:
                break;
        }
        bind(account, true);
    }

    /**
     * 解绑推送
     *
     * @param account token
     */
    public void unbindAccount(String account) {
        switch (pushType) {
            case XIAOMI:
                XiaoMiPushBean.getInstance().unbindAccount(account);
                break;
            case HUAWEI:
                HuaweiPushBean.getInstance().unbindAccount(account);
                break;
            default:
                break;
        }
        // The server is told about the unbind by sending an empty token for the same alias.
        bind(account, false);
    }


    private void bind(String account, boolean bind) {
        // Only XIAOMI and HUAWEI map to a model code ("mi", "hw"); any other type sends an empty
        // model.
        String model = "";
        switch (pushType) {
            case XIAOMI:
                model = "mi";
                break;
            case HUAWEI:
                model = "hw";
                break;
        }
        PushBindRequest pushBindBody = new PushBindRequest();
        PushBindRequest.Android android = new PushBindRequest.Android();
        // The alias is always the account, and the token is the account only when binding, e.g.
        // bind("u1", false) sends alias "u1", token "" and model "mi" on the XIAOMI path.
        android.setToken(bind ? account : "");
        android.setModel(model);

        pushBindBody.setAlias(account);
        pushBindBody.setAndroid(android);
        // The request runs on the IO scheduler and its result is handled on the main thread.
        getRestClient().bind(pushBindBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PushBindResult>() {
                    @Override
                    public void accept(PushBindResult pushBindResult) throws Exception {
                        if (pushBindResult != null) {
                            // Status 0 means the server accepted the binding; any other status
                            // logs the server's message.
                            if (pushBindResult.getStatus() == 0) {
                                Log.d("PUSH", "绑定推送成功");
                            } else {
                                Log.d("PUSH", pushBindResult.getMsg());
                            }
                        } else {
                            Log.d("PUSH", "绑定推送失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("MLog", throwable.getMessage());
                        // Uses the context given through context(). If none was set, no toast
                        // is shown.
                        if (context != null) {
                            Toast.makeText(context, "绑定推送异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 配置根基地址
     */
    public McPushBean rootUrl(String rootUrl) {
        // Each setter writes to the shared INSTANCE and returns it so calls can be chained after
        // builder().
        INSTANCE.mRootUrl = rootUrl;
        return INSTANCE;
    }

    /**
     * 配置接口访问授权头 (Basic Auth)
     */
    public McPushBean authorization(String username, String password) {
        // Stored as "user:password"; for example "a" and "b" give "a:b", later sent as "Basic
        // YTpi".
        INSTANCE.mAuthorization = username + ":" + password;
        return INSTANCE;
    }

    /**
     * 配置到 小米推送 的通道
     */
    public McPushBean miPshInfo(String miAppId, String miAppKey) {
        INSTANCE.miAppId = miAppId;
        INSTANCE.miAppKey = miAppKey;
        return INSTANCE;
    }

    /**
     * Creates the shared instance on first call; every later call returns the same object with its
     * settings.
     */
    public static McPushBean builder() {
        if (INSTANCE == null) {
            INSTANCE = new McPushBean();
        }
        return INSTANCE;
    }

    public McPushBean context(Context context) {
        // A null argument clears the stored context, which suppresses the error toast in bind().
        INSTANCE.context = context != null ? context.getApplicationContext() : null;
        return INSTANCE;
    }

    /**
     * The client is built once, so a root URL set after the first call has no effect on it.
     */
    public PushRestClient getRestClient() {
        if (pushRestClient == null) {
            retrofit = provideRetrofit();
            pushRestClient = retrofit.create(PushRestClient.class);
        }
        return pushRestClient;
    }

    public void build() {
        // Exact, case-sensitive match on the brand string; every other brand takes the XIAOMI path
        // with the stored miAppId and miAppKey.
        if (TextUtils.equals(Build.BRAND, "HUAWEI")) {
            pushType = PushType.HUAWEI;
            HuaweiPushBean.init(context);
        } else {
            pushType = PushType.XIAOMI;
            XiaoMiPushBean.init(context, miAppId, miAppKey);
        }
    }


    /**
     * build() runs again on each call, so the vendor helper is initialized before every bind.
     */
    public void bindRequest(String uid) {
        build();
        bindAccount(uid);
    }


    private Retrofit provideRetrofit() {

        // retrofit is cached, so its settings are fixed by the first call.
        if (retrofit == null) {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder();

            okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {

                            Request request = chain.request();
                            // Built from the current mAuthorization on every request; NO_WRAP
                            // keeps the Base64 value on one line, as a header needs.
                            request = chain.request().newBuilder()
                                    .addHeader("Authorization",
                                            "Basic " + Base64.encodeToString(mAuthorization.getBytes(), Base64.NO_WRAP))
                                    .addHeader("Content-Type", "application/json")
                                    .build();
                            return chain.proceed(request);
                        }
                    });
            // Limits the client to HTTP/1.1, so HTTP/2 is never negotiated.
            okHttpClientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));

            OkHttpClient okHttpClient = okHttpClientBuilder.build();
            // The RxJava 2 adapter lets PushRestClient return the reactive type that bind()
            // subscribes to.
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(mRootUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

/*
 * A singleton that sends push bind and unbind requests to the server through a lazily built
 * Retrofit client, and records whether the last bind succeeded. bind fills a PushBindRequest with
 * the account as alias, a token chosen by ROM type and the ROM type name as model. It subscribes
 * on a computation thread and handles the result on the main thread, updating pushSuccess. The
 * Retrofit and OkHttp clients are built once, taking the root URL from pushBuilder at that moment.
 * The auth interceptor reads the pushBuilder field again on every request.
 */
package com.branoro.push.bean;

import android.util.Base64;
import android.util.Log;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.branoro.common.sdk.log.MLog;
import com.branoro.push.PushBuilder;
import com.branoro.push.rest.PushBindRequest;
import com.branoro.push.rest.PushBindResult;
import com.branoro.push.rest.PushRestClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PushRestBean {
    private static PushRestBean pushRestBean = new PushRestBean();

    public static PushRestBean getInstance() {
        return pushRestBean;
    }

    private PushRestClient pushRestClient;
    private Retrofit retrofit;
    private PushBuilder pushBuilder;

    private PushRestBean() {
    }

    /**
     * PushBean reads this flag to skip repeat binds. Only a response with status 0 to a bind
     * request sets it to true.
     */
    private boolean pushSuccess;

    public void bind(final PushBuilder pushBuilder, final String account, final boolean bind) {
        // Must be stored before getRestClient, because provideRetrofit and the interceptor both
        // read this field.
        this.pushBuilder = pushBuilder;

        PushBindRequest pushBindRequest = new PushBindRequest();
        PushBindRequest.Android android = new PushBindRequest.Android();

        if (bind) {
            switch (pushBuilder.getRomType()) {
                case EMUI:
                    // Uses the token HuaweiBean last received; this is null if no HuaweiTokenEvent
                    // has arrived.
                    android.setToken(HuaweiBean.getInstance().getToken());
                    break;
                case MIUI:
                    //小米使用account当做token
                    android.setToken(account);
                    break;
                default:
                    android.setToken(account);
                    break;
            }
        } else {
            // Unbinding sends an empty token with the same alias and model.
            android.setToken("");
        }

        // The enum constant's name is sent as is, e.g. "MIUI".
        android.setModel(pushBuilder.getRomType().name());
        pushBindRequest.setAlias(account);
        pushBindRequest.setAndroid(android);

        getRestClient().bind(pushBindRequest)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PushBindResult>() {
                    @Override
                    public void accept(PushBindResult pushBindResult) throws Exception {
                        if (bind) {
                            if (pushBindResult != null) {
                                // Status 0 is the only success case. Any other status, or a null
                                // body, clears the flag.
                                if (pushBindResult.getStatus() == 0) {
                                    pushSuccess = true;
                                    MLog.d("Push bind success: " + pushBuilder.toString());
                                } else {
                                    pushSuccess = false;
                                    MLog.d("Push bind failed: " + pushBuilder.toString() + " pushBindResult: " + pushBindResult.getMsg());
                                }
                            } else {
                                pushSuccess = false;
                                MLog.d("Push bind failed: (pushBindResult is null) " + pushBuilder.toString());
                            }
                        } else {
                            // After an unbind response, the flag is false whatever the server
                            // returned.
                            pushSuccess = false;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors clear the flag, so PushBean's next bindAccount
                        // tries again.
                        pushSuccess = false;
                        MLog.e(throwable.getMessage());
                    }
                });
    }


    public PushRestClient getRestClient() {
        if (pushRestClient == null) {
            // Created on the first call only. Later changes to the builder's root URL do not reach
            // this client.
            pushRestClient = provideRetrofit().create(PushRestClient.class);
        }
        return pushRestClient;
    }

    private Retrofit provideRetrofit() {
        if (retrofit == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // BASIC 不输出请求头，避免 Authorization 写入日志
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            SSLSocketFactory sslSocketFactory = null;
            X509TrustManager x509TrustManager = null;
            try {
                // 使用系统默认的证书校验
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The first X509TrustManager found is used both to initialise the SSLContext and,
                // later, passed to OkHttp alongside that context's socket factory.
                trustManagerFactory.init((KeyStore) null);
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        x509TrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }
                if (x509TrustManager != null) {
                    TrustManager[] trustManagers = new TrustManager[]{x509TrustManager};
                    SSLContext sslContext = SSLContext.getInstance("SSL");
                    sslContext.init(null, trustManagers, new SecureRandom());
                    sslSocketFactory = sslContext.getSocketFactory();
                }
            } catch (Exception e1) {
                // On failure the socket factory stays null, so OkHttp keeps its default TLS setup
                // and the HTTP/1.1 restriction below is not applied.
                Log.d("MLog", e1.getMessage());
            }

            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(httpLoggingInterceptor)
                    .addInterceptor(new Interceptor() {

                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request().newBuilder()
                                    .addHeader("Authorization", "Basic " + Base64.encodeToString(pushBuilder.getAuthorization().getBytes(), Base64.NO_WRAP))
                                    .addHeader("Content-Type", "application/json")
                                    .build();
                            return chain.proceed(request);
                        }
                    });

            if (sslSocketFactory != null) {
                // Protocols are limited to HTTP/1.1 only when the custom socket factory was
                // created.
                builder.sslSocketFactory(sslSocketFactory, x509TrustManager).protocols(Collections.singletonList(Protocol.HTTP_1_1));
            }

            OkHttpClient client = builder.build();

            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(pushBuilder.getRootUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public boolean isPushSuccess() {
        return pushSuccess;
    }

    public void setPushSuccess(boolean pushSuccess) {
        this.pushSuccess = pushSuccess;
    }
}

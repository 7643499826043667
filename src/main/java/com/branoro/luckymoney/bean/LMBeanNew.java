/*
 * Keeps one shared Retrofit client for the lucky-money service and signs request parameters for
 * it. createTreeMap turns a request object into a sorted string map, createHeader signs that map
 * with the app key and a nonce, and the map and header go to the network interceptor the OkHttp
 * client carries. The nonce is fetched through that same client with a blocking call and cached in
 * memory. Its fetch time is kept in preferences, so the nonce is refetched when missing or at
 * least an hour old.
 */
package com.branoro.luckymoney.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.branoro.commonui.util.MD5Util;
import com.branoro.luckymoney.LMConstants;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.model.LMHeaderInfo;
import com.branoro.luckymoney.model.LMNonceInfo;
import com.branoro.luckymoney.rest.LMRxRestClient;
import com.branoro.luckymoney.rest.LMRxRestInterceptor;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LMBeanNew {
    /**
     * Nonce lifetime in milliseconds: 1 × 60 × 60 × 1000 = 3,600,000, one hour.
     */
    int DELAY = 1 * 60 * 60 * 1000;


    LMRxRestInterceptor interceptor;

    private static LMBeanNew instance;

    private LMRxRestClient lmRxRestClient;

    private Retrofit retrofit;

    private String base_lm_url;

    private String base_appkey;
    private Context context;

    private String nonce;

    /**
     * Maps server status codes to user-facing Chinese messages; codes 10 and 13 share the same
     * text.
     */
    HashMap<Integer, String> curCode;

    private LMBeanNew(Context context) {
        this.context = context;
        base_lm_url = context.getString(R.string.base_lm_url);
        base_appkey = context.getString(R.string.base_appkey);
        interceptor = new LMRxRestInterceptor();
        injectCode();

    }


    protected void injectCode(){
        curCode = new HashMap<Integer, String>();
        curCode.put(1, "成功");
        curCode.put(2, "失败");
        curCode.put(3, "异常");
        curCode.put(4, "参数错误");
        curCode.put(10, "手慢了,红包派完了");
        curCode.put(11, "抢到了");
        curCode.put(12, "抢过了");
        curCode.put(13, "手慢了,红包派完了");
        curCode.put(14, "拆到了");
        curCode.put(15, "拆过了");
        curCode.put(16, "抱歉，您没有得奖，请继续努力");
        curCode.put(17, "手慢了,红包过期了");
        curCode.put(20, "金额数据不对，最多保留两位小数！");
        curCode.put(21, "数量不对！");
        curCode.put(22, "人数太多，钱不够分！");
        curCode.put(23, "钱太多了！");
        curCode.put(31, "支付失败");
        curCode.put(40001, "红包已经抢完，不能继续发此红包！");


    }


    public HashMap<Integer, String> getStatuscodeMap(){
        return curCode;
    }


    /**
     * Creates the singleton lazily on the first call and keeps only the application context, so a
     * passed-in Activity is not held; later calls ignore their argument.
     */
    public static LMBeanNew getInstance(Context context) {
        if (instance == null) {
            instance = new LMBeanNew(context.getApplicationContext());
        }
        return instance;
    }




    /**
     * The service interface is created once from the cached Retrofit and reused by every later
     * caller, including getNonce.
     */
    public LMRxRestClient getRestClient(){
        if (lmRxRestClient == null){
            lmRxRestClient = provideRetrofit(context).create(LMRxRestClient.class);
        }
        return lmRxRestClient;
    }



    /**
     * Built only on first use, with 30-second read and connect timeouts and two network
     * interceptors: the signing one, then full-body logging. When the TLS setup succeeds, the
     * client also gets a socket factory backed by the platform's default trust store and is
     * limited to HTTP/1.1.
     */
    private Retrofit provideRetrofit(Context context) {
        if (retrofit == null){
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BODY);
            SSLSocketFactory sslSocketFactory = null;
            X509TrustManager xtm = null;
            try {
                // 使用系统默认的证书校验
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                xtm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

                TrustManager[] xtmArray = new TrustManager[]{xtm};
                SSLContext sslContext = null;
                sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, xtmArray, new SecureRandom());
                if (sslContext != null) {
                    sslSocketFactory = sslContext.getSocketFactory();
                }


            } catch (Exception e) {
                // A TLS setup failure is only logged; the socket factory stays null and the client
                // keeps OkHttp's default TLS settings.
                Log.d("MLog", e.getMessage());
            }

            OkHttpClient okHttpClient = new OkHttpClient();
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            builder.readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(interceptor)
                    .addNetworkInterceptor(loggingInterceptor);

            if (sslSocketFactory != null && xtm != null) {
                builder.sslSocketFactory(sslSocketFactory, xtm).protocols(Collections.singletonList(Protocol.HTTP_1_1));
            }

            OkHttpClient client = builder.build();

            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(base_lm_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private SharedPreferences getConfig(Context context) {
        return context.getSharedPreferences(LMConstants.PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Calls updateNonce, so it may block on a network request. It joins the non-empty entries in
     * key order, then appends the app key and nonce. For example, {amount=5, note=""} with app key
     * K and nonce N gives "amount=5&appKey=K&nonce=N". That string's getMd5 digest, upper-cased,
     * is the sign. cnonce is the digest of the current time plus a random fraction.
     */
    private LMHeaderInfo createHeader(TreeMap<String, String> map) {
        LMHeaderInfo info = new LMHeaderInfo();
        String nonce = updateNonce();
        String appKey = base_appkey;
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                sign.append(key).append("=").append(value).append("&");
            }
        }

        sign.append("appKey=").append(appKey).append("&")
                .append("nonce=").append(nonce);

        info.setAppKey(appKey);
        info.setNonce(nonce);
        info.setSign(MD5Util.getMd5(sign.toString()).toUpperCase());
        info.setCnonce(MD5Util.getMd5(String.valueOf(new Date().getTime() + Math.random())));
        return info;
    }

    /**
     * A stored time of 0 (never fetched) always triggers a fetch. The nonce itself lives only in
     * memory, so after a restart it is empty and is fetched again. The time is saved only when a
     * body arrived; a null body keeps the old nonce and retries on the next call.
     */
    private String updateNonce() {
        long update = getConfig(context).getLong(LMConstants.SYS_LAST_UPDATE_NONCE, 0);
        if (TextUtils.isEmpty(nonce) || System.currentTimeMillis() - update >= DELAY) {

            LMNonceInfo lmNonceInfo = null;
            try {
                lmNonceInfo = getNonce();
                if (lmNonceInfo != null) {
                    nonce = lmNonceInfo.getData();
                    getConfig(context).edit().putLong(LMConstants.SYS_LAST_UPDATE_NONCE, System.currentTimeMillis()).apply();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O failure is fatal only when there is no earlier nonce to fall back on;
                // otherwise the stale one is reused.
                if (TextUtils.isEmpty(nonce)) {
                    throw new IllegalStateException("nonce unavailable", e);
                }
            }

        }
        // Returns an empty string rather than null when the body carried no data.
        return nonce == null ? "" : nonce;
    }



    /**
     * Blocks the calling thread with a synchronous execute(); a non-2xx response gives a null
     * body, and transport errors surface as IOException.
     */
    public LMNonceInfo getNonce() throws IOException {
        Call<LMNonceInfo> call = getRestClient().getNonce();
        Response<LMNonceInfo> response = call.execute();
        LMNonceInfo lmNonceInfo = response.body();
        return lmNonceInfo;
    }



    /**
     * Round-trips the object through Gson into a TreeMap, so fields come out sorted by name, which
     * fixes the order used in the signature. Gson drops null fields by default, so they never
     * reach the signature. The map and its header are then handed to the interceptor.
     */
    public TreeMap<String, String> createTreeMap(Object o) {
        Gson gson = new Gson();
        String json = gson.toJson(o);
        Type type = new TypeToken<TreeMap<String, String>>() {}.getType();
        TreeMap<String, String> map = gson.fromJson(json, type);

        LMHeaderInfo lmHeaderInfo = createHeader(map);
        interceptor.setLMHeaderInfo(map, lmHeaderInfo);

        // Returns a separate copy, so later edits by the caller do not change the map the
        // interceptor holds.
        TreeMap<String, String> bodys = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry: map.entrySet()){
            bodys.put(entry.getKey(), entry.getValue());
        }
        return bodys;
    }
}

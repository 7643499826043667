/*
 * Holds configuration read from LMSDK and builds, on first use, the Retrofit client that REST
 * calls go through. createTreeMap turns a request-params object into a key-sorted string map,
 * computes a signed header from it and hands both to the shared interceptor. That interceptor is
 * the one registered on the OkHttp client, so createTreeMap is expected to run before the matching
 * request is sent. The class also keeps the status-code text table read by LMRestHandlerBean, plus
 * helpers for the wallet mode and for posting a jump event.
 */
package com.branoro.luckymoney.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.branoro.commonui.util.MD5Util;
import com.branoro.luckymoney.LMSDK;
import com.branoro.luckymoney.event.LmJumpEvent;
import com.branoro.luckymoney.model.LMHeaderInfo;
import com.branoro.luckymoney.rest.LMRxRestClient;
import com.branoro.luckymoney.rest.LMRxRestInterceptor;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @Description: LuckyMoney Config Logic
 */

public class LMBean {

    /**
     * These three values are copied from LMSDK once, in the constructor, and later changes in
     * LMSDK are not seen here.
     */
    private String base_lm_url;
    private String base_appkey;
    private String base_mc_wallet;
    private LMRxRestClient lmRxRestClient;
    private Retrofit retrofit;
    /**
     * One instance is shared by every request; createTreeMap replaces its header info on each
     * call.
     */
    private LMRxRestInterceptor interceptor;
    /**
     * Maps server result codes to the message text shown to users; code 1 is the value checkResult
     * treats as success.
     */
    private HashMap<Integer, String> curCode;

    private LMBean(Context context) {
        this.base_lm_url = LMSDK.getLmUrl();
        this.base_appkey = LMSDK.getAPPKEY();
        this.base_mc_wallet = LMSDK.getMcWallet();
        this.interceptor = new LMRxRestInterceptor();
        injectCode();
    }

    private void injectCode() {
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

    public HashMap<Integer, String> getStatuscodeMap() {
        return curCode;
    }

    private static LMBean instance;

    /**
     * Keeps only the application context, and the single instance then lives as long as the
     * process.
     */
    public static LMBean getInstance(Context context) {
        if (instance == null) {
            instance = new LMBean(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The service proxy is created once and reused, and it is tied to the Retrofit instance built
     * below.
     */
    public LMRxRestClient getRestClient() {
        if (lmRxRestClient == null) {
            lmRxRestClient = provideRetrofit().create(LMRxRestClient.class);
        }
        return lmRxRestClient;
    }


    /**
     * Built only once, so the base URL and interceptors are fixed at that first call.
     */
    private Retrofit provideRetrofit() {
        if (retrofit == null) {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            // BODY level logs full request and response headers and bodies.
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            SSLSocketFactory sslSocketFactory = null;
            X509TrustManager trustManager = null;
            try {
                // platform default trust store
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust anchors.
                trustManagerFactory.init((KeyStore) null);
                trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                TrustManager[] trustManagers = new TrustManager[]{trustManager};
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                Log.d("MLog", e.getMessage());
            }
            OkHttpClient.Builder httpBuilder = new OkHttpClient().newBuilder();
            httpBuilder.readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(interceptor)
                    .addNetworkInterceptor(logInterceptor);
            if (sslSocketFactory != null) {
                httpBuilder
                        .sslSocketFactory(sslSocketFactory, trustManager)
                        .protocols(Collections.singletonList(Protocol.HTTP_1_1));
            }
            OkHttpClient httpClient = httpBuilder.build();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(base_lm_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            retrofit = builder.build();
        }
        return retrofit;
    }

    /**
     * Builds the sign from the TreeMap in key order, skipping empty or null values, then appends
     * appKey and nonce. For example, {amount=1.00, count="", type=2} with appKey K and nonce N
     * signs "amount=1.00&type=2&appKey=K&nonce=N". That string is MD5-hashed and upper-cased.
     */
    private LMHeaderInfo createHeader(TreeMap<String, String> temptreeMap) {
        LMHeaderInfo headerInfo = new LMHeaderInfo();
        String nonce = UUID.randomUUID().toString();
        String appKey = base_appkey;
        StringBuilder signBuider = new StringBuilder();

        for (Map.Entry<String, String> entry : temptreeMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                signBuider.append(key)
                        .append("=")
                        .append(value)
                        .append("&");
            }
        }
        signBuider.append("appKey=")
                .append(appKey)
                .append("&")
                .append("nonce=")
                .append(nonce);
        headerInfo.setAppKey(appKey);
        headerInfo.setNonce(nonce);

        String signStr = MD5Util.getMd5(signBuider.toString()).toUpperCase();
        headerInfo.setSign(signStr);
        // The cnonce hashes the current time plus a random double and is not part of the signed
        // string.
        headerInfo.setCnonce(MD5Util.getMd5(String.valueOf(System.currentTimeMillis() + Math.random())));
        return headerInfo;
    }

    //根据params的变量去生成treemap
    public TreeMap<String, String> createTreeMap(Object o) {
        Gson gson = new Gson();
        // A Gson round trip turns the object's fields into strings; Gson leaves out null fields,
        // and a numeric field becomes its text, such as 2 becoming "2".
        TreeMap<String, String> map = gson.fromJson(gson.toJson(o),
                new TypeToken<TreeMap<String, String>>() {
                }.getType());
        LMHeaderInfo lmHeaderInfo = createHeader(map);
        interceptor.setLMHeaderInfo(map, lmHeaderInfo);
        // Returns a copy, so callers who change the result do not alter the map held by the
        // interceptor.
        TreeMap<String, String> mapValues = new TreeMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            mapValues.put(entry.getKey(), entry.getValue());
        }
        return mapValues;
    }

    public boolean useNewPay(){
        // The new payment path is used only when a wallet value was configured.
        return !TextUtils.isEmpty(base_mc_wallet);
    }
    public void openWallet() {
        // Posts to the default EventBus; the jump itself is handled by whichever subscriber
        // receives LmJumpEvent.
        EventBus.getDefault().post(new LmJumpEvent());
    }

}

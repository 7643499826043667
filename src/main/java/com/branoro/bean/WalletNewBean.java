/*
 * Opens the wallet's H5 pages from a single long-lived instance that also listens on the default
 * EventBus. openWallet picks a route: with a new-API base URL set, one reactive req call returns
 * the page URL and POST body; otherwise the old route runs on a pool thread, signs a sorted
 * parameter string, asks the MAP service for a signature, gets a token from the WALLET service and
 * posts a WalletEvent with the page details or an error. Red-packet and charge flows reuse the
 * same sign-then-token pattern. Opening a page records the pay channel as LM.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.branoro.Wrap;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.event.WalletPayLuckyMoneyEvent;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.DeviceUtil;
import com.branoro.commonui.util.MD5Util;
import com.branoro.commonui.util.WebHelper;
import com.branoro.events.WalletEvent;
import com.branoro.luckymoney.event.LmJumpEvent;
import com.branoro.rest.WalletNewClient;
import com.branoro.type.PayChannelType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.ChatUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 钱包入口
 */

public class WalletNewBean {
    /**
     * Log tag passed to MLog.d when the signing digest is logged.
     */
    private static final String TAG = WalletNewBean.class.getSimpleName();

    /**
     * Context from the first getInstance call; used for resource lookups and for launching wallet
     * pages through WebHelper.
     */
    private Context context;

    /**
     * Creates the instance early so its EventBus subscribers are registered before any wallet
     * event is posted.
     */
    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * Lazily created shared instance; once set, it is returned by every later getInstance call.
     */
    private static WalletNewBean walletNewBean;

    private WalletNewBean(Context context) {
        this.context = context;
        // Registering here means the @Subscribe methods below start receiving events as soon as
        // the instance exists.
        EventBus.getDefault().register(this);
    }


    /**
     * Looks up a string resource by its name. Returns null when no resource has that name
     * (getIdentifier gives 0) or when the lookup throws.
     */
    private String getString(String resId) {
        try {
            int id = context.getResources().getIdentifier(resId, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return null;
    }

    /**
     * The Context given on the first call is the one kept; later arguments are ignored.
     */
    public static WalletNewBean getInstance(Context context) {
        if (walletNewBean == null)
            walletNewBean = new WalletNewBean(context);
        return walletNewBean;
    }

    /**
     * Builds a fresh client on each call, so every Retrofit client made below gets its own
     * connection settings.
     */
    private OkHttpClient createHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Network interceptors run in the order they are added, so Stetho and the BASIC logger see
        // each request before the Content-Type header is added by the last interceptor.
        return new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .addNetworkInterceptor(loggingInterceptor).
                        addNetworkInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Interceptor.Chain chain) throws IOException {
                                // Adds a JSON Content-Type header to every outgoing request made
                                // through this client.
                                Request request =  chain.request().newBuilder()
                                        .addHeader("Content-Type","application/json")
                                        .build();
                                return chain.proceed(request);
                            }
                        }).build();
    }

    /**
     * Client for the old signing flows. It has no call adapter, so its methods return Retrofit
     * Calls that callers run synchronously with execute(), blocking the calling thread.
     */
    public WalletNewClient getOldClient(RequestMode requestMode) {
        String rootUrl = null;

        // MAP selects the base URL used for every getRSAData signature call; WALLET selects the
        // base URL used for token calls.
        switch (requestMode) {
            case MAP:
                rootUrl = Wrap.getWalletWss();
                break;
            case WALLET:
                rootUrl = Wrap.getWalletApi();
                break;
        }

        // Lenient Gson lets the converter accept slightly malformed JSON from the old services.
        return new Retrofit.Builder()
                .client(createHttpClient())
                .baseUrl(rootUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build().create(WalletNewClient.class);
    }

    /**
     * Client for the new wallet API; the RxJava2 adapter lets req return a reactive type that
     * newOpenWallet subscribes to.
     */
    public WalletNewClient getNewClient(String rootUrl) {
        return new Retrofit.Builder()
                .client(createHttpClient())
                .baseUrl(rootUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(WalletNewClient.class);
    }

    /**
     * A non-empty new-API base URL chooses the single-call route; an empty or null one falls back
     * to the multi-step signed route.
     */
    public void openWallet(final OpenCallback callback) {
        //判断走新老钱包接口
        if (!TextUtils.isEmpty(Wrap.getWalletNewApi())) {
            newOpenWallet(callback);
        } else {
            oldOpenWallet(callback);
        }
    }

    /**
     * Runs the blocking old login flow off the caller's thread and invokes the callback when it
     * ends, whether it succeeded or failed.
     */
    private void oldOpenWallet(final OpenCallback callback) {
        // An empty Observable completes at once on the appPool scheduler, so doOnTerminate is what
        // carries the work onto that pool thread.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                try {
                    fetchTokenAndLogin();
                } catch (Exception e) {
                    MLog.e(e);
                } finally {
                    // fetchTokenAndLogin posts its WalletEvent in its own finally block, so the
                    // callback always runs after that event has been posted.
                    if (callback != null) {
                        callback.onResult();
                    }
                }
            }
        }).subscribe();
    }

    /**
     * Old route: signs the token parameters, asks the MAP service for a signature, requests a
     * token from the WALLET service, then builds the signed login POST body. The outcome always
     * goes out as one WalletEvent carrying either h5WalletInfo or an error text.
     */
    private void fetchTokenAndLogin() {
        // Format for server-reported errors: a result code of 1001 and message "busy" give
        // "[1001]busy".
        final String error = "[%s]%s";
        final String serverError = "连接钱包服务器失败";
        WalletEvent event = new WalletEvent();
        try {
            // One sequence number and timestamp are shared by the token and login requests, so
            // both carry the same values.
            String reqSeqNumber = ChatUtil.getRandomSource();
            String tokenTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            Map<String, String> tokenMap = new HashMap<>();
            TreeMap<String, String> tokenParam = prepareBaseParams("wallet_auth_token");
            tokenParam.put("req_seq_number", reqSeqNumber);
            tokenParam.put("token_time", tokenTime);
            StringBuilder sb = new StringBuilder();
            // The TreeMap iterates keys in sorted order, so the signed string is ordered by key.
            // Empty values are left out of both the string and tokenMap, so the request body holds
            // exactly the signed fields.
            for (String key : tokenParam.keySet()) {
                String value = tokenParam.get(key);
                if (!TextUtils.isEmpty(value)) {
                    sb.append(key).append("=").append(value).append("&");
                    tokenMap.put(key, value);
                }
            }
            // Drops the trailing '&': {a=1, b=2} gives "a=1&b=2&" and then "a=1&b=2". The string
            // is never empty here because prepareBaseParams always sets service and version.
            String signSource = sb.substring(0, sb.length() - 1);
            String md5Str = MD5Util.getWalletMd5(signSource);
            // The digest of the sorted string is sent to the MAP service; the msg field of its
            // reply becomes the sign value.
            retrofit2.Response<WalletNewClient.RSAResult> rsaResponse = getOldClient(RequestMode.MAP).getRSAData(md5Str).execute();
            if (rsaResponse != null && rsaResponse.isSuccessful() && rsaResponse.body() != null) {
                WalletNewClient.RSAResult rsaResult = rsaResponse.body();
                // sign is added only after the digest is taken, so it never takes part in its own
                // signed string.
                if (!TextUtils.isEmpty(rsaResult.getMsg())) {
                    tokenParam.put("sign", rsaResult.getMsg());
                    tokenMap.put("sign", rsaResult.getMsg());
                    // The token request sends only the non-empty base fields plus sign.
                    retrofit2.Response<WalletNewClient.TokenResult> tokenResponse = getOldClient(RequestMode.WALLET).getToken(tokenMap).execute();
                    if (tokenResponse != null && tokenResponse.isSuccessful() && tokenResponse.body() != null) {
                        WalletNewClient.TokenResult tokenResult = tokenResponse.body();
                        if (!TextUtils.isEmpty(tokenResult.getToken())) {
                            // Login parameters get a new base set plus the same sequence number
                            // and timestamp used for the token, the token itself and a fixed
                            // language.
                            TreeMap<String, String> loginParam = prepareBaseParams("wallet_auth_req");
                            loginParam.put("req_seq_number", reqSeqNumber);
                            loginParam.put("token_time", tokenTime);
                            loginParam.put("token", tokenResult.getToken());
                            loginParam.put("language", "ZH");
                            H5WalletInfo h5WalletInfo = new H5WalletInfo();
                            h5WalletInfo.setMethod("post");
                            // With isRsa true, buildGetUrlParams asks the MAP service for the
                            // signature and appends it URL-encoded.
                            String getUrlParams = buildGetUrlParams(loginParam, RequestMode.MAP, true);
                            h5WalletInfo.setUrl(DeveloperBean.getWalletHost() + "auth/req.htm");
                            h5WalletInfo.setParams(getUrlParams);
                            event.h5WalletInfo = h5WalletInfo;
                        } else {
                            // A token response without a token reports the server's own code and
                            // message through the format above.
                            event.error = String.format(error, tokenResult.getResult_code(), tokenResult.getResult_msg());
                        }
                    } else {
                        event.error = serverError;
                    }
                } else {
                    event.error = "获取RSA签名失败";
                }
            } else {
                event.error = "获取钱包签名失败";
            }
        } catch (Exception e) {
            e.printStackTrace();
            event.error = serverError;
        } finally {
            // Posted from finally, so subscribers get an event even when an exception was caught.
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 非post方式的url参数拼接
     */
    private String buildGetUrlParams(TreeMap<String, String> params, RequestMode tokenMode, boolean isRsa) throws IOException {
        // Values other than sign are appended without URL encoding, in sorted key order, skipping
        // empty ones.
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                sb.append(key).append("=").append(value).append("&");
            }
        }
        // Removes the trailing '&'. The string is built from values that were not encoded, and
        // that same string is signed.
        String signSource = sb.substring(0, sb.length() - 1);
        String md5Str = MD5Util.getWalletMd5(signSource);
        MLog.d(TAG, String.format("md5:%s", md5Str));
        // With isRsa, a failed or bodyless signature reply leaves the string without any sign
        // field. Without isRsa, the local digest itself is appended as the sign.
        if (isRsa) {
            retrofit2.Response<WalletNewClient.RSAResult> response = getOldClient(tokenMode).getRSAData(md5Str).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                WalletNewClient.RSAResult rsaResult = response.body();
                // Also writes the signature into the caller's map, so params is changed by this
                // call.
                params.put("sign", rsaResult.getMsg());
                signSource = signSource + "&sign=" + URLEncoder.encode(rsaResult.getMsg(), "UTF-8");
            }
        } else {
            // URL-encoding only the sign keeps characters such as '+' or '=' in it from breaking
            // the query string.
            signSource = signSource + "&sign=" + URLEncoder.encode(md5Str, "UTF-8");
        }
        return signSource;
    }

    /**
     * Common fields for the old route. It has no sequence number or timestamp, so callers add
     * those themselves and can keep them equal across requests.
     */
    public TreeMap<String, String> prepareBaseParams(String service) {
        TreeMap<String, String> base = new TreeMap<>();
        base.put("service", service);
        base.put("version", "2.0.0.0");
        base.put("partner", Wrap.getWalletPartner());
        base.put("charset", "UTF-8");
        base.put("sign_type", "MD5_RSA_TW");
        base.put("ip", DeviceUtil.getLocalIpAddress());
        base.put("imei", DeviceUtil.getIMEI());
        base.put("mac", DeviceUtil.getMacAddres());
        // The last logged-in uid from the application serves as the wallet login name.
        base.put("login_name", getWalletUserId());
        return base;
    }

    /**
     * Used both as login_name in every parameter set here and, through the same call, in the
     * red-packet payload.
     */
    public String getWalletUserId() {
        return CommonApplication.getAppContext().getLastUid();
    }

    /**
     * Card payment page URL, built from the wallet host and a fixed path.
     */
    public String getPayEcardUrl() {
        return DeveloperBean.getWalletHost() + "mxCard/mxCardPay.htm";
    }

    /*
     *新的开钱包接口
     * */
    private void newOpenWallet(final OpenCallback callback) {
        // Four request fields, hence the initial capacity of 4.
        final Map<String, String> params = new HashMap<>(4);
        params.put("uid", CommonApplication.getApp().getLastUid());
        params.put("ip", DeviceUtil.getLocalIpAddress());
        params.put("imei", DeviceUtil.getIMEI());
        params.put("mac", DeviceUtil.getMacAddres());

        // The request runs on a new thread and the result is handled on the main thread, where the
        // wallet page is started.
        getNewClient(Wrap.getWalletNewApi()).req(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WalletNewClient.ReqResult>() {
                    @Override
                    public void accept(WalletNewClient.ReqResult reqResult) throws Exception {

                        // Recorded before the page opens, so getPayChannel reports LM while the
                        // wallet page is showing.
                        setPayChannel(PayChannelType.LM);
                        final H5WalletInfo h5WalletInfo = new H5WalletInfo();
                        h5WalletInfo.setMethod("post");

                        h5WalletInfo.setUrl(reqResult.data.url);
                        h5WalletInfo.setParams(reqResult.data.param);
                        WebHelper.intent(WalletNewBean.this.context)
                                .h5WalletInfo(h5WalletInfo)
                                .from(From.WEB_WALLET)
                                .start();
                        // The callback runs only after the page has been started.
                        if (callback != null) {
                            callback.onResult();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Any request failure, including one thrown while handling the reply, ends
                    // here: it is logged, the callback runs and a connection-failure toast is
                    // shown.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                        if (callback != null) {
                            callback.onResult();
                        }
                        ToastBean.getInstance().showToast("连接钱包服务器失败");
                    }
                });
    }

    /*
     * 红包使用该方式唤起钱包
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final WalletPayLuckyMoneyEvent event) {
        // Runs on the main thread, so building the page details moves to a new thread because
        // doRedPacketPay makes blocking network calls.
        try {
            final TreeMap<String, String> params = event.getMap();
            Flowable.fromCallable(new Callable<H5WalletInfo>() {
                @Override
                public H5WalletInfo call() throws Exception {
                    H5WalletInfo h5WalletInfo = new H5WalletInfo();
                    // A map of exactly two entries, url and param, is used as it is. Any other
                    // shape, even one adding a third key, goes through the full red-packet signing
                    // flow.
                    if (params.size() == 2 && params.containsKey("url") && params.containsKey("param")) {
                        h5WalletInfo.setMethod("post");
                        h5WalletInfo.setUrl(params.get("url"));
                        h5WalletInfo.setParams(params.get("param"));
                    } else {
                        // doRedPacketPay returns null on failure. RxJava 2 does not allow a null
                        // from fromCallable, so that case reaches the error consumer and shows the
                        // toast.
                        h5WalletInfo = doRedPacketPay(event.getMap());
                    }
                    return h5WalletInfo;
                }
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<H5WalletInfo>() {
                        @Override
                        public void accept(H5WalletInfo h5WalletInfo) throws Exception {
                            // Marks the pay channel before starting the page, as the new
                            // open-wallet route does.
                            setPayChannel(PayChannelType.LM);
                            WebHelper.intent(WalletNewBean.this.context)
                                    .h5WalletInfo(h5WalletInfo)
                                    .from(From.WEB_WALLET)
                                    .start();
                        }
                    }, new Consumer<Throwable>() {
                        // Receives both network failures and a null result from the callable.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(throwable);
                            ToastBean.getInstance().showToast("H5WalletInfo参数异常，请联系开发人员");
                        }
                    });
        } catch (Exception e) {
            // Catches errors raised while setting up the chain, such as from event.getMap(); only
            // the cause is logged.
            MLog.e(e.getCause());
        }
    }

    /*
     *  跳转处理事件
     * */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(LmJumpEvent event) {

        // Runs on an EventBus background thread and opens the wallet with no callback.
        openWallet(null);
    }

    /**
     * Called once when an open attempt ends, whether it succeeded or failed.
     */
    public interface OpenCallback {
        void onResult();
    }

    /**
     * Last pay channel set. Within this class it is set to LM only when a wallet page is about to
     * open on the new route or the red-packet route.
     */
    private PayChannelType mPayChannel;

    public PayChannelType getPayChannel() {
        return mPayChannel;
    }

    public void setPayChannel(PayChannelType channel) {
        mPayChannel = channel;
    }


    /**
     * Chooses the base URL in getOldClient: MAP for signature calls, WALLET for token calls.
     */
    public enum RequestMode {
        MAP, WALLET
    }


    /**
     * Gets a card-wallet token by the same sign-then-token steps. Returns the signed base fields
     * plus sign and token, or null on any unsuccessful reply or IOException.
     */
    private Map<String, String> getNewWalletToken() {
        Map<String, String> tokenMap = new HashMap<>();
        try {
            // The base set already carries req_seq_number, token_time and session_id; they are
            // copied into tokenMap so the charge request can reuse them.
            TreeMap<String, String> tokenParam = prepareNewBaseTokenParams("mxCard_auth_token");
            StringBuilder sb = new StringBuilder();
            for (String key : tokenParam.keySet()) {
                String value = tokenParam.get(key);
                if (!TextUtils.isEmpty(value)) {
                    sb.append(key).append("=").append(value).append("&");
                    tokenMap.put(key, value);
                }
            }
            // Never empty because service and version are always set.
            String signSource = sb.substring(0, sb.length() - 1);
            String md5Str = MD5Util.getWalletMd5(signSource);
            retrofit2.Response<WalletNewClient.RSAResult> rsaResponse = getOldClient(RequestMode.MAP).getRSAData(md5Str).execute();
            if (rsaResponse != null && rsaResponse.isSuccessful() && rsaResponse.body() != null) {
                WalletNewClient.RSAResult rsaResult = rsaResponse.body();
                if (!TextUtils.isEmpty(rsaResult.getMsg())) {
                    tokenParam.put("sign", rsaResult.getMsg());
                    tokenMap.put("sign", rsaResult.getMsg());
                    // Same signed field set as above, sent to the card-wallet token endpoint.
                    retrofit2.Response<WalletNewClient.TokenResult> tokenResponse = getOldClient(RequestMode.WALLET).getNewWalletToken(tokenMap).execute();
                    if (tokenResponse != null && tokenResponse.isSuccessful() && tokenResponse.body() != null) {
                        WalletNewClient.TokenResult tokenResult = tokenResponse.body();
                        if (!TextUtils.isEmpty(tokenResult.getToken())) {
                            // token joins the other returned fields; the caller reads token,
                            // req_seq_number, token_time and session_id from this map.
                            tokenMap.put("token", tokenResult.getToken());
                            return tokenMap;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on any rejected or empty reply, and after an IOException.
        return null;
    }

    /*
     * 钱包充值接口
     * */
    public void doWalletCharge(String userId, Long amount) {
        // Blocks on network calls through execute(). The token is fetched before userId and amount
        // are checked, so a bad input still costs a token round trip.
        Map<String, String> tokenMap = getNewWalletToken();
        if (tokenMap == null || tokenMap.isEmpty()
                || tokenMap.size() < 0
                ) {
            ToastBean.getInstance().showToast("获取钱包Token失败");
            return;
        } else if (TextUtils.isEmpty(userId)) {
            ToastBean.getInstance().showToast("员工号为空");
            return;
        } else if (null == amount || amount <= 0) {
            ToastBean.getInstance().showToast("充值金额异常");
            return;
        }
        try {
            Map<String, String> signMap = new HashMap<>();
            // New base fields are built, but the next lines overwrite the sequence number,
            // timestamp and session with the token's values so the charge matches what the token
            // was issued for.
            TreeMap<String, String> signParam = prepareNewBaseTokenParams("wallet_h5_mxCard");
            // userId becomes personId and amount is sent as its decimal string, for example 100L
            // gives "100".
            signParam.put("token", tokenMap.get("token"));
            signParam.put("req_seq_number", tokenMap.get("req_seq_number"));
            signParam.put("token_time", tokenMap.get("token_time"));
            signParam.put("session_id", tokenMap.get("session_id"));
            signParam.put("personId", userId);
            signParam.put("amount", amount.toString());
            StringBuilder sb = new StringBuilder();
            for (String key : signParam.keySet()) {
                String value = signParam.get(key);
                if (!TextUtils.isEmpty(value)) {
                    sb.append(key).append("=").append(value).append("&");
                    signMap.put(key, value);
                }
            }
            String signSource = sb.substring(0, sb.length() - 1);
            String md5Str = MD5Util.getWalletMd5(signSource);
            // The MAP service signs the digest of the sorted charge fields; without a non-empty
            // signature no page opens.
            retrofit2.Response<WalletNewClient.RSAResult> rsaResponse = getOldClient(RequestMode.MAP).getRSAData(md5Str).execute();
            if (rsaResponse != null && rsaResponse.isSuccessful() && rsaResponse.body() != null) {
                WalletNewClient.RSAResult rsaResult = rsaResponse.body();
                if (!TextUtils.isEmpty(rsaResult.getMsg())) {
                    signParam.put("sign", rsaResult.getMsg());
                    signMap.put("sign", rsaResult.getMsg());
                    //获取签名成功，发起H5页面的充值请求
                    H5WalletInfo h5WalletInfo = new H5WalletInfo();
                    h5WalletInfo.setMethod("post");
                    // Unlike the old route, every value here, sign included, is URL-encoded.
                    String finalParams = buildH5StringParams(signParam);
                    h5WalletInfo.setUrl(DeveloperBean.getWalletHost() + "mxCard/charge.htm");
                    h5WalletInfo.setParams(finalParams);
                    // Starts the charge page with the context kept by the singleton.
                    WebHelper.intent(context)
                            .h5WalletInfo(h5WalletInfo)
                            .from(From.WEB_WALLET)
                            .start();
                } else {
                    ToastBean.getInstance().showToast("获取RSA签名失败");
                }
            } else {
                ToastBean.getInstance().showToast("获取钱包签名失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastBean.getInstance().showToast("连接钱包服务器失败");
        }
    }

    /**
     * Red-packet counterpart of getNewWalletToken: same steps and return shape, with its own
     * service name and token endpoint, and null on failure.
     */
    private Map<String, String> getNewRedPacketToken() {
        Map<String, String> tokenMap = new HashMap<>();
        try {
            TreeMap<String, String> tokenParam = prepareNewBaseTokenParams("redPacket_auth_token");
            StringBuilder sb = new StringBuilder();
            for (String key : tokenParam.keySet()) {
                String value = tokenParam.get(key);
                if (!TextUtils.isEmpty(value)) {
                    sb.append(key).append("=").append(value).append("&");
                    tokenMap.put(key, value);
                }
            }
            String signSource = sb.substring(0, sb.length() - 1);
            String md5Str = MD5Util.getWalletMd5(signSource);
            retrofit2.Response<WalletNewClient.RSAResult> rsaResponse = getOldClient(RequestMode.MAP).getRSAData(md5Str).execute();
            if (rsaResponse != null && rsaResponse.isSuccessful() && rsaResponse.body() != null) {
                WalletNewClient.RSAResult rsaResult = rsaResponse.body();
                if (!TextUtils.isEmpty(rsaResult.getMsg())) {
                    tokenParam.put("sign", rsaResult.getMsg());
                    tokenMap.put("sign", rsaResult.getMsg());
                    // Token request for red packets, sending the signed field set with sign.
                    retrofit2.Response<WalletNewClient.TokenResult> tokenResponse = getOldClient(RequestMode.WALLET).getNewRedPacketToken(tokenMap).execute();
                    if (tokenResponse != null && tokenResponse.isSuccessful() && tokenResponse.body() != null) {
                        WalletNewClient.TokenResult tokenResult = tokenResponse.body();
                        if (!TextUtils.isEmpty(tokenResult.getToken())) {
                            tokenMap.put("token", tokenResult.getToken());
                            return tokenMap;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 红包收付接口
     * */
    public H5WalletInfo doRedPacketPay(TreeMap<String, String> valueMap) {
        // Returns page details for the red-packet payment page, or null after a toast when input,
        // token or signature fails. Blocks on network calls.
        H5WalletInfo h5WalletInfo = null;
        if (valueMap == null || valueMap.isEmpty()
                || valueMap.size() < 0) {
            ToastBean.getInstance().showToast("红包信息不能为空");
            return h5WalletInfo;
        }
        // Fetched only after valueMap is known to be non-empty.
        Map<String, String> tokenMap = getNewRedPacketToken();
        if (tokenMap == null || tokenMap.isEmpty()
                || tokenMap.size() < 0
                ) {
            ToastBean.getInstance().showToast("获取钱包Token失败");
            return h5WalletInfo;
        }
        try {
            Map<String, String> signMap = new HashMap<>();
            // As in the charge flow, the base values are replaced by those tied to the token.
            TreeMap<String, String> signParam = prepareNewBaseTokenParams("wallet_h5_redPacket");
            signParam.put("token", tokenMap.get("token"));
            signParam.put("req_seq_number", tokenMap.get("req_seq_number"));
            signParam.put("token_time", tokenMap.get("token_time"));
            signParam.put("session_id", tokenMap.get("session_id"));
            signParam.put("login_name", getWalletUserId());
            // Missing keys in valueMap put null here; such entries are skipped by the isEmpty
            // checks when signing and when building the POST body.
            signParam.put("packId", valueMap.get("packId"));
            // The subject is a fixed text, the same for every red packet.
            signParam.put("subject", "测试，暂时固定");
            signParam.put("type", valueMap.get("type"));
            signParam.put("message", valueMap.get("message"));
            signParam.put("amount", valueMap.get("amount"));
            signParam.put("timeoutSec", valueMap.get("timeoutSec"));
            StringBuilder sb = new StringBuilder();
            for (String key : signParam.keySet()) {
                String value = signParam.get(key);
                if (!TextUtils.isEmpty(value)) {
                    sb.append(key).append("=").append(value).append("&");
                    signMap.put(key, value);
                }
            }
            String signSource = sb.substring(0, sb.length() - 1);
            String md5Str = MD5Util.getWalletMd5(signSource);
            retrofit2.Response<WalletNewClient.RSAResult> rsaResponse = getOldClient(RequestMode.MAP).getRSAData(md5Str).execute();
            if (rsaResponse != null && rsaResponse.isSuccessful() && rsaResponse.body() != null) {
                WalletNewClient.RSAResult rsaResult = rsaResponse.body();
                if (!TextUtils.isEmpty(rsaResult.getMsg())) {
                    signParam.put("sign", rsaResult.getMsg());
                    signMap.put("sign", rsaResult.getMsg());

                    // Built only on a non-empty signature; every other path ends with the null
                    // return below.
                    h5WalletInfo = new H5WalletInfo();
                    h5WalletInfo.setMethod("post");
                    String finalParams = buildH5StringParams(signParam);
                    h5WalletInfo.setUrl(DeveloperBean.getWalletHost() + "h5/redPacket/payPwd.htm");
                    h5WalletInfo.setParams(finalParams);
                    return h5WalletInfo;
                } else {
                    ToastBean.getInstance().showToast("获取RSA签名失败");
                }
            } else {
                ToastBean.getInstance().showToast("获取签名失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a signature failure toast or a caught exception, which is only printed.
        return null;
    }

    /**
     * Builds the URL-encoded POST body in sorted key order, skipping empty values: {a="x y", b=""}
     * gives "a=x+y".
     */
    private String buildH5StringParams(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                sb.append(key).append("=").append(encodeH5Value(value)).append("&");
            }
        }
        // Removing the trailing '&' needs at least one non-empty value; the callers' maps always
        // have service and version.
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Encodes with UTF-8; if encoding throws, the raw value is used instead.
     */
    private static String encodeH5Value(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }

    /*
     *  获取钱包Token的基类参数
     * */
    public TreeMap<String, String> prepareNewBaseTokenParams(String service) {
        // Sorted, so key order in every signed string follows from this map.
        TreeMap<String, String> base = new TreeMap<>();
        base.put("service", service);
        base.put("version", "2.0.0.0");
        // A new sequence number on each call; the charge and red-packet flows overwrite it with
        // the token's value.
        base.put("req_seq_number", ChatUtil.getRandomSource());
        base.put("partner", Wrap.getWalletPartner());
        base.put("charset", "UTF-8");
        base.put("sign_type", "MD5_RSA_TW");
        base.put("login_name", getWalletUserId());
        // Timestamp as 14 digits from year to second, in the device's default time zone.
        base.put("token_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        base.put("ip", DeviceUtil.getLocalIpAddress());
        // Session id is the MD5Util digest of the current time in milliseconds, so two calls in
        // the same millisecond get the same id.
        base.put("session_id", MD5Util.getWalletMd5(String.valueOf(System.currentTimeMillis())));
        base.put("mac", DeviceUtil.getMacAddres());
        base.put("imei", DeviceUtil.getIMEI());
        return base;
    }

}

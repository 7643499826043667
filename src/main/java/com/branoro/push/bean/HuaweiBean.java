/*
 * Holds one HMS push client and reports the push token to a caller-supplied callback. bind stores
 * the callback, disconnects any client that is connected or connecting, builds a new client with
 * the push API and connects it. Once connected, it requests a token. The token itself is read from
 * HuaweiTokenEvent delivered over EventBus, which is the only place the token field is set.
 * Connection failures the user can resolve are posted as a sticky HuaweiConnectionFailedEvent. An
 * Activity hands that event to resolveError and forwards its onActivityResult here, and a
 * successful resolution reconnects the existing client.
 */
package com.branoro.push.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.branoro.common.sdk.log.MLog;
import com.branoro.push.events.HuaweiConnectionFailedEvent;
import com.branoro.push.events.HuaweiPushMsgEvent;
import com.branoro.push.events.HuaweiPushStateEvent;
import com.branoro.push.events.HuaweiTokenEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuaweiBean {

    /**
     * This request code is passed to resolveError and is the only one onActivityResult acts on.
     */
    public static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    private HuaweiApiClient huaweiApiClient;
    /**
     * Created when the class loads. Because the constructor registers with EventBus, the onEvent
     * handlers are live from the first access, and this instance never unregisters.
     */
    private static HuaweiBean huaweiBean = new HuaweiBean();
    private BindCallback bindCallback;

    public static HuaweiBean getInstance() {
        return huaweiBean;
    }

    private HuaweiBean() {
        /**
         * 注册EventBus
         */
        EventBus.getDefault().register(this);
    }

    public void bind(Context context, BindCallback bindCallback) {
        this.bindCallback = bindCallback;
        // The previous client is disconnected before its field is replaced, so an older connection
        // is not left running alongside the new one.
        if (huaweiApiClient != null && (huaweiApiClient.isConnected() || huaweiApiClient.isConnecting())) {
            huaweiApiClient.disconnect();
        }
        huaweiApiClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        MLog.d("HuaWei onConnected");
                        syncToken();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        MLog.d("HuaWei onConnectionSuspended");
                        // Reconnects the same client after a suspension. No new client is built
                        // and the callback is kept.
                        huaweiApiClient.connect();
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        MLog.d("Huawei error code：" + connectionResult.getErrorCode());
                        // Only errors the user can resolve are posted; all others are only logged.
                        // Sticky posting lets a subscriber that registers later still receive the
                        // event.
                        if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
                            int errorCode = connectionResult.getErrorCode();
                            EventBus.getDefault().postSticky(new HuaweiConnectionFailedEvent(errorCode));
                        }
                    }
                })
                .build();
        huaweiApiClient.connect();
    }

    /**
     * 此方法用于解决HMS连接故障
     */
    public void resolveError(Activity activity, HuaweiConnectionFailedEvent event) {
        HuaweiApiAvailability.getInstance().resolveError(activity, event.getErrorCode(), REQUEST_HMS_RESOLVE_ERROR);
        // Removing the sticky event stops it from being delivered again to subscribers that
        // register afterwards.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 在您的activity中onActivityResult()中调用此方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra defaults to 0 and so takes the success branch. data must be
                // non-null when resultCode is RESULT_OK.
                int result = data.getIntExtra(EXTRA_RESULT, 0);
                if (result == 0) {
                    MLog.d("错误成功解决");
                    // Codes other than 0 are only logged, and no reconnect is attempted for them.
                    rebind();
                } else if (result == 13) {
                    MLog.d("解决错误过程被用户取消");
                } else if (result == 8) {
                    MLog.d("发生内部错误，重试可以解决");
                } else {
                    MLog.d("未知返回码");
                }
            } else {
                MLog.d("调用解决方案发生错误"); // 发生其它错误， 根据需要处理resultCode.
            }
        }
    }

    /**
     * 重新绑定服务
     */
    private void rebind() {
        // Connects only when the client is neither connecting nor connected. Before the first
        // bind, huaweiApiClient is null and nothing happens.
        if (huaweiApiClient != null && !huaweiApiClient.isConnecting() && !huaweiApiClient.isConnected()) {
            huaweiApiClient.connect();
        }
    }

    /**
     * 请求获取token
     */
    private void syncToken() {
        // The returned result callback is empty, so the token is not taken from here.
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {
            }
        });
    }


    /**
     * 解绑Huawei
     */
    public void unbind() {
        // A client that is still connecting is not disconnected.
        if (huaweiApiClient != null && huaweiApiClient.isConnected()) {
            huaweiApiClient.disconnect();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HuaweiTokenEvent event) {
        MLog.d("HuaweiTokenEvent: " + event.getBelongId() + " " + event.getToken());
        // The token is stored only while a callback is set. An event arriving before any bind
        // leaves getToken unchanged.
        if (bindCallback != null) {
            this.token = event.getToken();
            bindCallback.onResult(token);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HuaweiPushMsgEvent event) {
        MLog.d("HuaweiPushMsgEvent: " + event.getContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HuaweiPushStateEvent event) {
        MLog.d("HuaweiPushStateEvent: " + event.isPushState());
    }

    /**
     * PushRestBean reads this through getToken when binding on EMUI. It stays null until a
     * HuaweiTokenEvent arrives after bind.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public interface BindCallback {
        void onResult(String token);
    }
}

/*
 * A lazily created singleton that registers the app with the MiPush SDK. Once a MiRegisterEvent
 * reports success, it sets the stored account as the user account and notifies the caller. init
 * must run first, because onEvent and unbindAccount use the context that initPush stores.
 * bindAccount only records the account and callback; the SDK call happens when the success event
 * arrives. The instance registers with EventBus in its constructor and stays registered.
 */
package com.branoro.push.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.branoro.push.events.MiRegisterEvent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiBean {
    private String APP_ID;
    private String APP_KEY;
    private Context context;
    private String account;
    private RegisterCallback registerCallback;

    private static MiBean instance;

    public static MiBean getInstance() {
        if (instance == null) {
            instance = new MiBean();
        }
        return instance;
    }

    private MiBean() {
        /**
         * 注册EventBus
         */
        EventBus.getDefault().register(this);
    }


    private void initPush(Context context, String app_id, String app_key) {
        this.context = context;
        APP_ID = app_id;
        APP_KEY = app_key;
        // Registration runs before the logger is installed, so any output the SDK produces during
        // registerPush does not go through the logger below.
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                // Uses the package name as the log tag for every SDK message, since setTag is
                // ignored.
                Log.d(context.getPackageName(), content, t);
            }

            @Override
            public void log(String content) {
                Log.d(context.getPackageName(), content);
            }
        };
        Logger.setLogger(context, newLogger);
    }

    /**
     * 绑定账号
     */
    public void bindAccount(final String account, RegisterCallback registerCallback) {
        // Nothing is sent to the SDK here. A later successful MiRegisterEvent uses this account.
        this.registerCallback = registerCallback;
        this.account = account;
    }

    /**
     * 解绑账号
     */
    public void unbindAccount(String account) {
        // Does nothing if init has not run (context is null) or the account is empty. Otherwise it
        // clears the account and then unregisters push entirely.
        if (context != null && !TextUtils.isEmpty(account)) {
            MiPushClient.unsetUserAccount(context, account, null);
            MiPushClient.unregisterPush(context);
        }
    }


    public static void init(Context context, String app_id, String app_key) {
        getInstance().initPush(context, app_id, app_key);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MiRegisterEvent event) {
        // Failed registrations, and events arriving before bindAccount, are ignored.
        if (event.isSuccess() && registerCallback != null) {
            MiPushClient.setUserAccount(context, account, null);
            registerCallback.onResult();
        }
    }

    public interface RegisterCallback {
        void onResult();
    }
}

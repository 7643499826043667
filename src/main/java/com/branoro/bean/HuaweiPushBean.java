package com.branoro.bean;

import android.content.Context;

import com.branoro.common.sdk.log.MLog;
import com.branoro.push.bean.HuaweiBean;

/**
 * The Huawei push channel as McPushBean uses it: init keeps the context, bindAccount connects HMS
 * and asks for a token (HuaweiBean), unbindAccount disconnects.
 */
public class HuaweiPushBean {

    private static final HuaweiPushBean INSTANCE = new HuaweiPushBean();
    private Context context;

    public static HuaweiPushBean getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context != null ? context.getApplicationContext() : null;
    }

    public void bindAccount(final String account) {
        HuaweiBean.getInstance().bind(context, new HuaweiBean.BindCallback() {
            @Override
            public void onResult(String token) {
                MLog.d("Huawei push token for " + account + ": " + token);
            }
        });
    }

    public void unbindAccount(String account) {
        HuaweiBean.getInstance().unbind();
    }
}

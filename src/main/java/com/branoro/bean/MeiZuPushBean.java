package com.branoro.bean;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;

/**
 * Registers the app with the Meizu push channel (McPushBean.init on a Meizu phone).
 */
public class MeiZuPushBean {

    public static void init(Context context, String appId, String appKey) {
        PushManager.register(context, appId, appKey);
    }
}

/*
 * A static entry point that picks a push channel by ROM type from the PushBuilder created in
 * builder, and reports binding to the server through PushRestBean. builder must be called first;
 * until then bindAccount and unbindAccount do nothing. On MIUI and EMUI, the server bind waits for
 * the vendor SDK's callback. Other ROMs bind right away with the account. bindAccount is skipped
 * while PushRestBean reports a previous success, and unbindAccount always clears that flag.
 */
package com.branoro.push.bean;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.push.PushBuilder;

public class PushBean {
    private static PushBuilder pushBuilder;

    /**
     * 绑定账号
     */
    public static void bindAccount(final String account) {
        if (pushBuilder != null && !PushRestBean.getInstance().isPushSuccess()) {
            switch (pushBuilder.getRomType()) {
                case MIUI:
                    // Both the app id and key are required. If either is empty, nothing is bound
                    // on MIUI, with no fallback to the server-only path.
                    if (!TextUtils.isEmpty(pushBuilder.getMi_appid()) && !TextUtils.isEmpty(pushBuilder.getMi_appkey())) {
                        // init must come before bindAccount so MiBean has its context when the
                        // registration event arrives.
                        MiBean.init(pushBuilder.getContext(), pushBuilder.getMi_appid(), pushBuilder.getMi_appkey());
                        MiBean.getInstance().bindAccount(account, new MiBean.RegisterCallback() {
                            @Override
                            public void onResult() {
                                PushRestBean.getInstance().bind(pushBuilder, account, true);
                            }
                        });
                    }
                    break;
                case EMUI:
                    try {
                        HuaweiBean.BindCallback bindCallback = new HuaweiBean.BindCallback() {
                            @Override
                            public void onResult(String token) {
                                // The token parameter is not used. PushRestBean.bind reads it back
                                // through HuaweiBean.getToken, which is set just before this
                                // callback runs.
                                PushRestBean.getInstance().bind(pushBuilder, account, true);
                            }
                        };
                        HuaweiBean.getInstance().bind(pushBuilder.getContext(), bindCallback);
                    } catch (Exception e) {
                        // If setting up the HMS client throws, the error is only printed and no
                        // server bind happens.
                        e.printStackTrace();
                    }
                    break;
                default:
                    PushRestBean.getInstance().bind(pushBuilder, account, true);
                    break;
            }
        }
    }

    /**
     * 解绑账号
     */
    public static void unbindAccount(String account) {
        try {
            if (pushBuilder != null) {
                switch (pushBuilder.getRomType()) {
                    case MIUI:
                        MiBean.getInstance().unbindAccount(account);
                        // Calling bind with false sends an empty token for the same alias, telling
                        // the server to unbind.
                        PushRestBean.getInstance().bind(pushBuilder, account, false);
                        break;
                    case EMUI:
                        HuaweiBean.getInstance().unbind();
                        PushRestBean.getInstance().bind(pushBuilder, account, false);
                        break;
                    default:
                        PushRestBean.getInstance().bind(pushBuilder, account, false);
                        break;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // Runs even when an exception was caught, so the next bindAccount is never blocked by
            // an earlier success.
            PushRestBean.getInstance().setPushSuccess(false);
        }
    }

    private PushBean() {
    }

    public static PushBuilder builder(Context context, String base_appkey, String base_secret) {
        // Replaces any earlier builder. PushRestBean keeps whatever Retrofit instance it has
        // already built.
        pushBuilder = new PushBuilder(context, base_appkey, base_secret);
        return pushBuilder;
    }
}

/*
 * Turns failure codes into display text by looking them up in the HTTP properties from
 * HttpMessage, falling back to the message supplied.
 */
package com.branoro.bean;

import android.text.TextUtils;

import com.drarezo.http.error.HttpMessage;
import com.drarezo.http.util.PropertiesUtil;
import com.branoro.ConnectApplication;
import com.branoro.im.sdk.events.AuthEvent;

public class ErrorTipBean {

    /**
     * 鉴权失败，取提示文字
     */
    public static String getAuthErrMsg(AuthEvent authEvent) {
        PropertiesUtil httpProperties = HttpMessage.getInstance(ConnectApplication.getAppContext()).getHttpProperties();

        // For code 12001 the real code sits in parentheses inside the message: "Denied (40013)"
        // rewrites the event's failed code to "40013" before the lookup; if either bracket is
        // missing the code stays 12001.
        if (TextUtils.equals(authEvent.getFailedCode(), "12001")) {

            int startIndex = authEvent.getFailedMsg().indexOf("(");

            int endIndex = authEvent.getFailedMsg().indexOf(")");
            if (startIndex > -1 && endIndex > -1) {
                String errorCode = authEvent.getFailedMsg().substring(startIndex + 1, endIndex);

                authEvent.setFailedCode(errorCode);
            }

        }

        return httpProperties.getString(authEvent.getFailedCode(), authEvent.getFailedMsg());
    }

    /**
     * 获取错误提示
     */
    public static String getErrorMsg(String errorcode, String errorMsg) {
        PropertiesUtil httpProperties = HttpMessage.getInstance(ConnectApplication.getAppContext()).getHttpProperties();
        // A null or empty message becomes "Unknown error" as the fallback text.
        return httpProperties.getString(errorcode, TextUtils.isEmpty(errorMsg) ? "Unknown error" : errorMsg);
    }
}

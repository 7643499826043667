/*
 * For task-notice chat messages, returns true when the current username is not listed in atIds. A
 * TASK_UPDATE bus_type, an empty username, other subtypes and any parse error all give false.
 */
package com.branoro.im.sdk.filter;

import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotAtMeMsgFilter implements MsgFilter {
    @Override
    public boolean filter(IMMessage msg) {
        if (msg.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TASK_NOTICE) {
            try {
                JSONObject jsonObject = new JSONObject(msg.getBody());
                String bus_type = jsonObject.optString("bus_type");
                if (TextUtils.equals(bus_type, "TASK_UPDATE")) {
                    return false;
                }
                if (!TextUtils.isEmpty(MIMClient.getUsername())) {
                    // getJSONArray throws when atIds is missing or is not an array. The catch logs
                    // the error and the method returns false.
                    JSONArray jsonArray = jsonObject.getJSONArray("atIds");
                    // Per-element comparison against the current username.
                    boolean atMe = false;
                    // The loop keeps going after a match, which does not change the result. With
                    // atIds ["a","b"], user "b" gives false and user "c" gives true.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (TextUtils.equals(jsonArray.optString(i), MIMClient.getUsername())) {
                            atMe = true;
                        }
                    }
                    if (atMe) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }

            } catch (Exception e) {
                MLog.e(e);
            }
        }
        return false;
    }
}

package com.branoro.bean;

import android.content.Intent;
import android.net.Uri;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;

/**
 * Network and special-line calls. The conference engine that carries them is not part of this
 * build: a special-line call goes to the phone's dialer with the number filled in, and a network
 * call to a user is only logged.
 */
public class CallBean {

    private static final CallBean instance = new CallBean();

    public static CallBean getInstance() {
        return instance;
    }

    public void call(String uid) {
        MLog.w("CallBean# no conference engine for a network call to %s", uid);
    }

    public void telCall(String tel, String name) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonApplication.getAppContext().startActivity(intent);
    }
}

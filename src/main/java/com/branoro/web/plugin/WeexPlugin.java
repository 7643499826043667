/*
 * Opens a native page activity for both of its actions, using the first argument's "weexUrl",
 * "title" and "param". A URL with no http, https or file scheme gets "http:" put in front of it.
 * The param object is copied into a HashMap so it can travel as an intent extra. An empty URL is
 * answered with an error, and a successful launch sends no success reply. The method returns true
 * for every action, and the default branch does nothing.
 */
package com.branoro.web.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeexPlugin extends CordovaPlugin {

    //打开在线的weex
    private static final String CORDOVA_TO_WEEX = "cordovaToOnLineWeex";
    //打开原生的weex
    private static final String CORDOVA_TO_NATIVE_WEEX = "cordovaToNativeWeex";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Both action names are handled in exactly the same way.
        switch (action) {
            case CORDOVA_TO_WEEX:
            case CORDOVA_TO_NATIVE_WEEX: {
                cordovaToWeex(args, callbackContext);
            }
            break;
            default: {
            }
            break;
        }

        return true;
    }


    private void cordovaToWeex(JSONArray args, CallbackContext callback) {
        // optJSONObject gives null when the first element is missing or is not an object.
        JSONObject arg = args.optJSONObject(0);

        String weexUrl = arg.optString("weexUrl");
        String title = arg.optString("title");
        JSONObject param = arg.optJSONObject("param");
        // JSONObject cannot be put in an intent extra, so its top-level entries are copied into a
        // serializable HashMap.
        HashMap<String, Object> paramMap = new HashMap<>();
        if (param != null) {
            Iterator<String> ketSet = param.keys();
            while (ketSet.hasNext()) {
                String key = ketSet.next();
                paramMap.put(key, param.opt(key));
            }
        }
        if (TextUtils.isEmpty(weexUrl)) {
            callback.error("目标weex页面不能为空");
        } else {
            String scheme = Uri.parse(weexUrl).getScheme();
            StringBuilder builder = new StringBuilder();

            if (!TextUtils.equals("http", scheme) && !TextUtils.equals("https", scheme) &&
                    !TextUtils.equals("file", scheme)) {
                builder.append("http:");
                builder.append(weexUrl);
            } else {
                builder.append(weexUrl);
            }
            Uri uri = Uri.parse(builder.toString());
            // Explicit component by class name, started with the URL as the intent data.
            String targetClz = "com.drarezo.weex.WXPageActivity";
            Context context = this.cordova.getActivity();
            ComponentName componentName = new ComponentName(context, targetClz);
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.setData(uri);
            intent.putExtra("param", paramMap);
            // An empty title is replaced by a default.
            if (TextUtils.isEmpty(title)) {
                title = "weex page";
            }
            intent.putExtra("title", title);
            context.startActivity(intent);
            MLog.d("targetClz: " + weexUrl);
        }
    }


}

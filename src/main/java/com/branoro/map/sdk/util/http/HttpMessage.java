/*
 * Loads an English and a Chinese message property set from raw resources when the singleton is
 * first created, then returns one of them according to the device's current language. The Context
 * passed to the first getInstance call is the one kept, and later calls reuse that instance
 * whatever context they pass.
 */
package com.branoro.map.sdk.util.http;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.branoro.map.R;
import com.branoro.map.sdk.util.PropertiesUtil;

import java.util.Locale;

/**
 * 描述：异常提示信息
 */
public class HttpMessage {
    public static HttpMessage mInstance;
    private Context mContext;
    private PropertiesUtil pEn, pCn;

    public static HttpMessage getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HttpMessage(context);
        }
        return mInstance;
    }

    private HttpMessage(Context context) {
        mContext = context;
        pEn = PropertiesUtil.readProperties(mContext, R.raw.msg_en);
        pCn = PropertiesUtil.readProperties(mContext, R.raw.msg_cn);
    }

    public PropertiesUtil getHttpProperties() {
        Locale mLocale = getCurrentLocale(mContext);
        // Only the language code is compared, so en-US and en-GB both select the English set,
        // while any other language, such as fr or zh, falls back to the Chinese set.
        if (mLocale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            return pEn;
        }
        return pCn;
    }

    public static Locale getCurrentLocale(Context context) {
        Resources mResources = context.getResources();
        Configuration mConfiguration = mResources.getConfiguration();
        return mConfiguration.locale;
    }
}

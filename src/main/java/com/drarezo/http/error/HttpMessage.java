/*
 * Holds one process-wide instance built on the application context, and hands out the
 * error-message properties for the current locale's language. Each language file is read on its
 * first request and then cached, so switching locale only loads the other file once.
 */
package com.drarezo.http.error;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;

import com.drarezo.http.util.PropertiesUtil;

import java.util.Locale;

public class HttpMessage {

    @SuppressLint("StaticFieldLeak")
    private static HttpMessage mInstance;

    public static HttpMessage getInstance(Context context) {
        if (mInstance == null) {
            // The application context is stored so that the static instance does not keep an
            // Activity alive.
            mInstance = new HttpMessage(context.getApplicationContext());
        }
        return mInstance;
    }

    private HttpMessage(Context context) {
        mContext = context;
    }

    private Context mContext;

    private PropertiesUtil pCn;
    private PropertiesUtil pEn;
    private PropertiesUtil pJp;

    public PropertiesUtil getHttpProperties() {
        Locale locale = getCurrentLocale(mContext);
        // Only the language code is compared, so every Chinese locale, whatever its region, shares
        // msg_cn.properties.
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            if (pCn == null) {
                pCn = PropertiesUtil.readProperties(mContext, "msg_cn.properties");
            }
            return pCn;
        } else if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            if (pJp == null) {
                pJp = PropertiesUtil.readProperties(mContext, "msg_jp.properties");
            }
            return pJp;
        } else {
            // Any language other than Chinese or Japanese falls back to the English messages.
            if (pEn == null) {
                pEn = PropertiesUtil.readProperties(mContext, "msg_en.properties");
            }
            return pEn;
        }
    }

    public static Locale getCurrentLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.locale;
    }
}

package com.branoro.map.sdk.util;

import android.content.Context;

import com.branoro.common.sdk.log.MLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Properties read from a raw resource (UTF-8), e.g. the HTTP error messages keyed by result code.
 */
public class PropertiesUtil {

    private final Properties props = new Properties();

    private PropertiesUtil() {
    }

    /**
     * An unreadable resource is logged and gives empty properties.
     */
    public static PropertiesUtil readProperties(Context context, int resId) {
        PropertiesUtil util = new PropertiesUtil();
        try (InputStream in = context.getResources().openRawResource(resId)) {
            util.props.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            MLog.e(e);
        }
        return util;
    }

    public String getString(String key, String defaultString) {
        return props.getProperty(key, defaultString);
    }
}

/*
 * Loads a properties file from the app's assets and reads typed values from it, with a default
 * supplied by the caller. readProperties is the only way to get an instance and always returns
 * one, holding an empty Properties if the asset could not be read, so each getter then falls back
 * to its default.
 */
package com.drarezo.http.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class PropertiesUtil {
    private Properties props = null;

    private PropertiesUtil() {

    }

    /**
     * Failures to open or parse the asset are logged and swallowed, so the caller always receives
     * a usable instance.
     */
    public static PropertiesUtil readProperties(Context context, String name) {
        PropertiesUtil util = new PropertiesUtil();
        util.props = new Properties();
        try (InputStream in = context.getAssets().open(name)) {
            util.props.load(in);
        } catch (Exception e) {
            Log.e("PropertiesUtil", "Could not find the properties file.", e);
        }
        return util;
    }

    public String getString(String key, String defaultString) {
        if (props == null) {
            return defaultString;
        }
        String ret = props.getProperty(key);
        try {
            if (!TextUtils.isEmpty(ret)) {
                // Properties.load reads the stream as ISO-8859-1, so turning the text back into
                // those bytes and decoding them as UTF-8 recovers UTF-8 text; for example, the two
                // bytes of "é" load as two chars and are joined again here. An empty value keeps
                // the default.
                defaultString = new String(ret.getBytes("ISO-8859-1"), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Found values and defaults are both returned with the key in brackets in front, e.g. key
        // "title" with value "Inbox" gives "[title]Inbox".
        return String.format("[%s]%s", key, defaultString);
    }

    public Boolean getBoolean(String key, Boolean defaultBoolean) {
        String ret = "";
        if (props != null
                && props.getProperty(key) != null) {
            ret = props.getProperty(key);
            // Only "true", in any letter case, gives TRUE; any other value that is present, such
            // as "yes", gives FALSE rather than the default.
            defaultBoolean = Boolean.valueOf(ret);
        }

        return defaultBoolean;
    }

    public Byte getByte(String key, Byte defaultByte) {
        String ret = "";
        if (props != null
                && props.getProperty(key) != null) {
            ret = props.getProperty(key);
            // A non-numeric or out-of-range value, e.g. "200" for a byte, throws
            // NumberFormatException instead of returning the default; the short, integer and long
            // getters act the same way.
            defaultByte = Byte.valueOf(ret);
        }

        return defaultByte;
    }

    public Short getShort(String key, Short defaultShort) {
        String ret = "";
        if (props != null
                && props.getProperty(key) != null) {
            ret = props.getProperty(key);
            defaultShort = Short.valueOf(ret);
        }

        return defaultShort;
    }

    public Integer getInteger(String key, Integer defaultInteger) {
        String ret = "";
        if (props != null
                && props.getProperty(key) != null) {
            ret = props.getProperty(key);
            defaultInteger = Integer.valueOf(ret);
        }

        return defaultInteger;
    }

    public Long getLong(String key, Long defaultLong) {
        String ret = "";
        if (props != null
                && props.getProperty(key) != null) {
            ret = props.getProperty(key);
            defaultLong = Long.valueOf(ret);
        }

        return defaultLong;
    }

    public boolean containsValue(String key) {
        return props.containsKey(key);
    }


}

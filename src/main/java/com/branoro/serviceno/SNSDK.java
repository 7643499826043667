/*
 * Holds three process-wide static configuration strings: app key, host and image-text detail URL.
 * Each has a plain static getter and setter, and nothing here gives a default, so each stays null
 * until its setter runs or the public field is assigned.
 */
package com.branoro.serviceno;

/**
 * SDK配置文件
 *
 */

public class SNSDK {
    public static String APPKEY;

    public static String getAPPKEY() {
        return APPKEY;
    }

    public static void setAPPKEY(String APPKEY) {
        SNSDK.APPKEY = APPKEY;
    }

    public static String SN_HOST;

    public static String getSnHost() {
        return SN_HOST;
    }

    public static void setSnHost(String snHost) {
        SN_HOST = snHost;
    }

    public static String SN_IMGTEXT_DETAIL_URL;

    public static String getSnImgtextDetailUrl() {
        return SN_IMGTEXT_DETAIL_URL;
    }

    public static void setSnImgtextDetailUrl(String snImgtextDetailUrl) {
        SN_IMGTEXT_DETAIL_URL = snImgtextDetailUrl;
    }

}

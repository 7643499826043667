package com.branoro.push;

import android.content.Context;
import android.os.Build;

/**
 * Push settings made by PushBean.builder(): the app key and secret sign the push server calls
 * (Basic auth), the ROM type picks the vendor channel.
 */
public class PushBuilder {

    public enum RomType {
        MIUI, EMUI, OTHER
    }

    private final Context context;
    private final String appkey;
    private final String secret;
    private final RomType romType;
    private String rootUrl;
    private String mi_appid;
    private String mi_appkey;

    public PushBuilder(Context context, String appkey, String secret) {
        this.context = context;
        this.appkey = appkey;
        this.secret = secret;
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            romType = RomType.MIUI;
        } else if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            romType = RomType.EMUI;
        } else {
            romType = RomType.OTHER;
        }
    }

    /**
     * Base address of the push server, ending with "/".
     */
    public PushBuilder rootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
        return this;
    }

    /**
     * MiPush app id and key, needed on MIUI.
     */
    public PushBuilder mi(String appid, String appkey) {
        this.mi_appid = appid;
        this.mi_appkey = appkey;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public RomType getRomType() {
        return romType;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public String getMi_appid() {
        return mi_appid;
    }

    public String getMi_appkey() {
        return mi_appkey;
    }

    public String getAuthorization() {
        return appkey + ":" + secret;
    }

    @Override
    public String toString() {
        return "PushBuilder{romType=" + romType + ", rootUrl='" + rootUrl + "', appkey='" + appkey + "'}";
    }
}

/*
 * Names the lucky-money preferences file and the keys stored in it, including when the nonce was
 * last refreshed.
 */
package com.branoro.luckymoney;

public class LMConstants {

    /**
     * 系统最近更新nonce的时间
     */
    public static final String SYS_LAST_UPDATE_NONCE = "sys_last_update_nonce";

    public static final String PREF_BASE_APP_KEY = "pref_base_app_key";

    public static final String PREF_BASE_URL = "pref_base_url";

    public static final String PREF_NAME = "lucky_money_pref";
}

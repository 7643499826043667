/*
 * Static holder for three process-wide strings, APPKEY, LM_URL and MC_WALLET, each with a plain
 * getter and setter; a getter returns null until its setter has been called.
 */
package com.branoro.luckymoney;

public class LMSDK {

    private static String APPKEY ;

    public static String getAPPKEY() {
        return APPKEY;
    }

    public static void setAPPKEY(String APPKEY) {
        LMSDK.APPKEY = APPKEY;
    }





    private static String LM_URL;

    private static String MC_WALLET;

    public static String getLmUrl() {
        return LM_URL;
    }

    public static void setLmUrl(String lmUrl) {
        LM_URL = lmUrl;
    }

    public static String getMcWallet() {
        return MC_WALLET;
    }

    public static void setMcWallet(String mcWallet) {
        MC_WALLET = mcWallet;
    }


}

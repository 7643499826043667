/*
 * Keeps process-wide endpoint settings as static strings that stay null until their setters run.
 * Each getter returns whatever was last set, with no default or validation.
 */
package com.branoro;

public class Wrap {

    /**
     * im api
     */

    private static String immApi;

    /**
     * wallet api
     */

    private static String WALLET_API;

    /**
     * wallet new api
     */
    private static String walletNewApi;

    /**
     * wallet wss
     */
    @Deprecated
    private static String WALLET_WSS;

    @Deprecated
    private static String WALLET_PARTNER;

    /**
     * Like the endpoints, the delimiter has no initial value, so a caller that reads it before
     * setSidDelimiter runs gets null.
     */
    private static String sidDelimiter;

    public static String getImmApi() {
        return immApi;
    }

    /**
     * Writes the im api value. The parameter name differs from the field, but both refer to the
     * same setting.
     */
    public static void setImmApi(String cloudApi) {
        immApi = cloudApi;
    }

    public static String getWalletApi() {
        return WALLET_API;
    }

    public static void setWalletApi(String walletApi) {
        WALLET_API = walletApi;
    }

    @Deprecated
    public static String getWalletWss() {
        return WALLET_WSS;
    }

    @Deprecated
    public static void setWalletWss(String walletWss) {
        WALLET_WSS = walletWss;
    }

    @Deprecated
    public static String getWalletPartner() {
        return WALLET_PARTNER;
    }

    @Deprecated
    public static void setWalletPartner(String walletPartner) {
        WALLET_PARTNER = walletPartner;
    }

    public static String getSidDelimiter() {
        return sidDelimiter;
    }

    public static void setSidDelimiter(String msgDelimiter) {
        Wrap.sidDelimiter = msgDelimiter;
    }

    public static String getWalletNewApi() {
        return walletNewApi;
    }

    public static void setWalletNewApi(String walletNewApi) {
        Wrap.walletNewApi = walletNewApi;
    }
}

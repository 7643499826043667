package com.branoro.web.plugin;

import org.apache.cordova.CordovaPlugin;

/**
 * Wallet bridge of the module pages. PayResult is the JSON pay result a page hands back
 * (IWallet.postPayEvent).
 */
public class MideaWalletPlugin extends CordovaPlugin {

    public static class PayResult {
        private String result;
        private String retinfo;
        private boolean success;

        public String getResult() {
            return result;
        }

        public String getRetinfo() {
            return retinfo;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}

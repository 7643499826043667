package com.branoro.web.plugin;

import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the common plug-in: holds the page's activity as {@code context} and the call being
 * served. Actions the subclasses do not know are not handled here either.
 */
public class MideaCommonPlugin extends CordovaPlugin {

    protected Context context;
    protected CallbackContext callbackContext;
    protected String action;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        context = cordova.getActivity();
    }

    /** Remembers the call being served. */
    protected void init(CallbackContext callbackContext, String action) {
        this.callbackContext = callbackContext;
        this.action = action;
        if (context == null && cordova != null) {
            context = cordova.getActivity();
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}

/*
 * Stand-in for Apache Cordova's CordovaWebView: the web view of a Cordova activity with its plug-in
 * manager. Plug-in results go back to the page as calls of cordova.callbackFromNative.
 */
package org.apache.cordova;

import android.view.View;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * A concrete class here, built around one engine; in Cordova 4 and later CordovaWebView is an
 * interface, implemented by CordovaWebViewImpl.
 */
public class CordovaWebView {

    private final SystemWebViewEngine engine;
    private CordovaInterface cordova;
    private PluginManager pluginManager;

    public CordovaWebView(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    /**
     * Takes only the interface. Cordova's init also receives the parsed plug-in entries and
     * preferences, whereas here PluginManager reads config.xml by itself.
     */
    public void init(CordovaInterface cordova) {
        this.cordova = cordova;
        this.pluginManager = new PluginManager(this, cordova);
        engine.init(this, cordova, pluginManager);
    }

    public boolean isInitialized() {
        return cordova != null;
    }

    public View getView() {
        return engine.getView();
    }

    public SystemWebViewEngine getEngine() {
        return engine;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void loadUrl(String url) {
        engine.getView().loadUrl(url);
    }

    public String getUrl() {
        return engine.getView().getUrl();
    }

    public boolean canGoBack() {
        return engine.getView().canGoBack();
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean backHistory() {
        if (engine.getView().canGoBack()) {
            engine.getView().goBack();
            return true;
        }
        return false;
    }

    /** Runs a script in the page; a leading "javascript:" is dropped. */
    public void sendJavascript(String statement) {
        if (statement.startsWith("javascript:")) {
            statement = statement.substring("javascript:".length());
        }
        engine.evaluateJavascript(statement);
    }

    public void sendPluginResult(PluginResult result, String callbackId) {
        boolean success = result.getStatus() == PluginResult.Status.OK.ordinal()
                || result.getStatus() == PluginResult.Status.NO_RESULT.ordinal();
        // The call is evaluated at once. Cordova passes plug-in results through its native-to-JS
        // message queue and bridge modes instead.
        engine.evaluateJavascript("cordova.callbackFromNative('" + callbackId + "'," + success + ","
                + result.getStatus() + ",[" + result.getMessage() + "]," + result.getKeepCallback() + ");");
    }

    public void clearCache() {
        engine.getView().clearCache(true);
    }

    public void clearHistory() {
        engine.getView().clearHistory();
    }

    public void handlePause(boolean keepRunning) {
        if (pluginManager != null) {
            pluginManager.onPause(keepRunning);
        }
    }

    public void handleResume(boolean keepRunning) {
        if (pluginManager != null) {
            pluginManager.onResume(keepRunning);
        }
    }

    public void onNewIntent(android.content.Intent intent) {
        if (pluginManager != null) {
            pluginManager.onNewIntent(intent);
        }
    }

    public void handleDestroy() {
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
        engine.getView().destroy();
    }
}

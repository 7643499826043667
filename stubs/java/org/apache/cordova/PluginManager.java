/*
 * Stand-in for Apache Cordova's PluginManager: reads the <feature> entries of res/xml/config.xml
 * (name -> android-package class), creates each plug-in on its first call and dispatches the
 * page's exec calls to CordovaPlugin.execute; an unknown service or a failing plug-in answers the
 * page with an error result.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {

    private static final String TAG = "PluginManager";

    private final Map<String, String> entries = new LinkedHashMap<>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<>();
    private final CordovaInterface cordova;
    private final CordovaWebView webView;

    public PluginManager(CordovaWebView webView, CordovaInterface cordova) {
        this.webView = webView;
        this.cordova = cordova;
        loadConfig(cordova.getContext());
    }

    private void loadConfig(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        // A missing config.xml leaves no services and logs nothing; Cordova's config parser logs
        // an error for it.
        if (id == 0) {
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String feature = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "feature".equals(xml.getName())) {
                    feature = xml.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.START_TAG && "param".equals(xml.getName()) && feature != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    // Only the android-package param is kept. Cordova's parser also honours
                    // onload, creating such plug-ins at startup, whereas here every plug-in waits
                    // for its first call.
                    entries.put(feature, xml.getAttributeValue(null, "value"));
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    feature = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "config.xml", e);
        } finally {
            xml.close();
        }
    }

    /** The feature names of config.xml. */
    public Iterable<String> getServiceNames() {
        return entries.keySet();
    }

    /** The plug-in of a service, created and initialized on first use; null if it can't be had. */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && entries.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(entries.get(service)).newInstance();
                plugin.privateInitialize(service, cordova, webView);
                plugins.put(service, plugin);
            } catch (Exception | LinkageError e) {
                Log.e(TAG, "Cannot create plugin " + service, e);
                return null;
            }
        }
        return plugin;
    }

    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            // The call is not timed. Cordova's PluginManager logs a thread warning when exec
            // blocks the main thread too long.
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            Log.e(TAG, "Uncaught exception from plugin " + service, e);
            callbackContext.error(e.getMessage());
        }
    }

    public void onNewIntent(Intent intent) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onNewIntent(intent);
        }
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onResume(multitasking);
        }
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}

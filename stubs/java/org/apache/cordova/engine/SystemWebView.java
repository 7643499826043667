/*
 * Stand-in for Apache Cordova's SystemWebView: Android's WebView that knows its engine.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.webkit.WebView;

public class SystemWebView extends WebView {

    SystemWebViewEngine parentEngine;

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebViewEngine getParentEngine() {
        return parentEngine;
    }
}

/*
 * Stand-in for Apache Cordova's SystemWebViewEngine: sets the web view up for Cordova (JavaScript,
 * default clients) and installs the exec bridge: the page's cordova.exec(success, fail, service,
 * action, args) reaches PluginManager.exec through the "_cordovaNative" JavaScript interface.
 */
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;

public class SystemWebViewEngine {

    /** The page side of the bridge, run when a page has finished loading unless it has its own cordova. */
    static final String BRIDGE_JS = "(function(){if(window.cordova&&window.cordova.exec)return;var cbs={},n=0;"
            + "window.cordova={exec:function(s,f,service,action,args){var id=service+(n++);cbs[id]={s:s,f:f};"
            + "_cordovaNative.exec(service,action,id,JSON.stringify(args||[]));},"
            + "callbackFromNative:function(id,ok,status,args,keep){var c=cbs[id];if(!c)return;"
            + "var fn=ok?c.s:c.f;if(fn)fn.apply(null,args);if(!keep)delete cbs[id];}};"
            + "var e=document.createEvent('Events');e.initEvent('deviceready',false,false);document.dispatchEvent(e);})();";

    protected final SystemWebView webView;
    protected CordovaWebView parentWebView;
    protected CordovaInterface cordova;
    protected PluginManager pluginManager;
    private ExposedJsApi exposedJsApi;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
        webView.parentEngine = this;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager) {
        this.parentWebView = parentWebView;
        this.cordova = cordova;
        this.pluginManager = pluginManager;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.setWebChromeClient(new SystemWebChromeClient(this));
        exposedJsApi = new ExposedJsApi(pluginManager);
        webView.addJavascriptInterface(exposedJsApi, "_cordovaNative");
    }

    public SystemWebView getView() {
        return webView;
    }

    public CordovaWebView getCordovaWebView() {
        return parentWebView;
    }

    /** The object the page calls; exposed for the host to call as the page would. */
    public ExposedJsApi getExposedJsApi() {
        return exposedJsApi;
    }

    /** Runs a script in the page on the main thread. */
    public void evaluateJavascript(final String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    public static class ExposedJsApi {

        private final PluginManager pluginManager;

        ExposedJsApi(PluginManager pluginManager) {
            this.pluginManager = pluginManager;
        }

        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String arguments) {
            pluginManager.exec(service, action, callbackId, arguments);
        }
    }
}

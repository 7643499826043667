/*
 * Hosts a Cordova web view as the CordovaInterface of its plug-ins. appView is created lazily by
 * init() on the first loadUrl, and the pause, resume, new-intent and destroy callbacks are passed
 * on to it only once it exists. An activity result goes to the one plug-in registered by the last
 * request. onCreate binds a service through WebAidlManger. A cached thread pool is handed to
 * plug-ins by getThreadPool and shut down in onDestroy.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branoro.commonui.activity.BaseActivity;
import com.branoro.web.WebAidlManger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Base of the web containers: hosts a Cordova web view (appView, made by init()) whose page calls
 * the plug-ins of res/xml/config.xml, hands activity results to the plug-in that asked for them,
 * and binds WebService's binder pool (WebAidlManger) when it is created.
 */
public class MideaCordovaActivity extends BaseActivity implements CordovaInterface {

    public static final String TAG = "MideaCordovaActivity";

    protected CordovaWebView appView;

    /**
     * Holds the single plug-in waiting for the next activity result, so a later request replaces
     * an earlier one.
     */
    private CordovaPlugin activityResultCallback;
    /**
     * A cached pool creates threads on demand and reuses idle ones for plug-in background work.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAidlManger.getInterface().bindService(this);
    }

    /** Creates the web view and its plug-in manager. */
    protected void init() {
        appView = new CordovaWebView(new SystemWebViewEngine(new SystemWebView(this)));
        // Passes this activity as the CordovaInterface that the view and its plug-ins call back
        // into.
        appView.init(this);
    }

    /** Closes the container. */
    public void endActivity() {
        finish();
    }

    public void loadUrl(String url) {
        // appView may already exist if a subclass called init() itself, and it is created only
        // when it does not.
        if (appView == null) {
            init();
        }
        appView.loadUrl(url);
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // The plug-in is stored before the launch, so onActivityResult can find it when the result
        // returns.
        setActivityResultCallback(command);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultCallback = plugin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The field is cleared before dispatch, so an older plug-in never gets a later result. If
        // the callback starts a new request, that new registration survives. The request code is
        // not matched.
        CordovaPlugin callback = activityResultCallback;
        activityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // appView is null until loadUrl or init has run, so each forwarding callback checks for it
        // first.
        if (appView != null) {
            appView.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appView != null) {
            appView.handlePause(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed first. Then shutdown stops the pool from taking new tasks
        // while letting running ones finish.
        if (appView != null) {
            appView.handleDestroy();
        }
        threadPool.shutdown();
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Activity getWebActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * No messages are handled here, so every id gets null.
     */
    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }
}

/*
 * Stand-in for Apache Cordova's CordovaInterface: what a plug-in may ask of the hosting activity.
 * getWebActivity() is the hosting activity too (called by the app's finance plug-in; no served
 * Cordova has it).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    Activity getWebActivity();

    Context getContext();

    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();
}

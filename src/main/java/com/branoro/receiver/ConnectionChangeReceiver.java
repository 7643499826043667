/*
 * Turns system connectivity broadcasts into ConnectionChangeEvent posts on the default EventBus,
 * and reacts to those events in a lazily created singleton Observer that pauses map downloads and
 * asks the user whether to keep them. The receiver drops the first matching broadcast it gets,
 * then classifies the network as none, Wi-Fi or mobile. The Observer registers itself on the bus
 * when it is first built, and it only acts while an activity is attached. Call attach before
 * events are expected, and call onDestroy to drop the activity and unregister.
 */
package com.branoro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.melletix.k9.R;
import com.branoro.events.ConnectionChangeEvent;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.MapSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private boolean first = true;
    /**
     * Kept between broadcasts: if a network is active but neither Wi-Fi nor mobile reports
     * connected, no branch assigns it, so the event repeats the previous value.
     */
    private int type;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The first broadcast is delivered on registration and is ignored
            if (first) {
                // The flag belongs to this receiver instance, so only its first broadcast is
                // skipped; every later one posts an event.
                first = false;
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                // No active network gives -1. Wi-Fi is tested before mobile, so when both report
                // connected the event says TYPE_WIFI.
                if (activeNetworkInfo == null) {
                    type = -1;
                } else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                    type = ConnectivityManager.TYPE_WIFI;
                } else if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
                    type = ConnectivityManager.TYPE_MOBILE;
                }

                // Posted on every later broadcast, even when the type is unchanged, so subscribers
                // can see the same value twice in a row.
                EventBus.getDefault().post(new ConnectionChangeEvent(type));
            }
        }
    }

    public static class Observer {
        private FragmentActivity context;

        /**
         * Lazy creation without locking; the first call also subscribes the instance to EventBus
         * through the private constructor.
         */
        public static Observer getInstance() {
            if (INSTANCE == null) {
                INSTANCE = new Observer();
            }
            return INSTANCE;
        }

        static         Observer INSTANCE;
        /**
         * True from the moment a dialog is built until its dismiss listener runs, so a burst of
         * change events produces one dialog rather than a stack of them.
         */
        private        boolean  isVisible;

        private Observer() {
            EventBus.getDefault().register(this);
        }

        /**
         * After this the instance gets no more events. getInstance still returns it, so attach
         * alone does not resubscribe it.
         */
        public void onDestroy() {
            this.context = null;
            EventBus.getDefault().unregister(this);
        }

        public void attach(FragmentActivity context) {
            this.context = context;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ConnectionChangeEvent event) {
            // With no attached activity the event is ignored entirely, including the download
            // pause.
            if (context != null) {
                synchronized (this) {
                    // Downloads are paused on every event before the checks, so they stay paused
                    // when no task exists or a dialog is already showing.
                    MapSDK.pauseDownloadTask();
                    if (MapSDK.hasDownloadTask() && !isVisible) {
                        isVisible = true;
                        MapSDK.pauseDownloadTask();
                        McDialogFragment dialogFragment = McDialogFragment.newInstance(new AlertDialog.Builder(context)
                                .setTitle(android.R.string.dialog_alert_title)
                                .setMessage(context.getString(com.branoro.connect.R.string.net_change_tips))
                                .setNegativeButton(com.branoro.course.R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel discards the pending download tasks rather than
                                        // leaving them paused.
                                        MapSDK.clearDownloadTask();
                                    }
                                })
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // OK resumes the tasks paused above.
                                        MapSDK.resumeDownloadTask();
                                    }
                                }).create(), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isVisible = false;
                            }
                        });
                        // Made non-cancelable so the dialog ends through one of its two buttons,
                        // each of which settles the paused tasks.
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(context.getSupportFragmentManager());
                    }
                }
            }
        }
    }
}

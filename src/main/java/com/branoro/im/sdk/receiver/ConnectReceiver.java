/*
 * Turns each connectivity broadcast into a start of PushService whose action says whether an
 * active network is connected now; the service then decides what to do with the socket.
 */
package com.branoro.im.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.service.PushService;

/**
 * 接收网络变化广播，并通知 PushService
 */
public class ConnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as disconnected, so the
        // service always gets one of the two actions.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        Intent serviceIntent = new Intent(context, PushService.class);
        serviceIntent.setAction(connected ? PushService.ACTION_RECEIVER_NETWORK_CONNECTED : PushService.ACTION_RECEIVER_NETWORK_DISCONNECTED);
        context.startService(serviceIntent);
        MLog.d("PushService#network connected: " + connected);
    }
}

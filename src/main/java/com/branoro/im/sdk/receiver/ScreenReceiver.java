/*
 * Each matching broadcast becomes an explicit startService call to PushService with one of its
 * action constants, which onStartCommand then receives; any other action is ignored.
 */
package com.branoro.im.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.service.PushService;

/**
 * 接收亮屏/锁屏广播，并通知 PushService
 *
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        // getAction is used without a null check, so this relies on the filter set up in
        // PushService.initReceiver, which lets through only the two screen actions.
        if(action.equals(Intent.ACTION_SCREEN_ON)){
            // 开屏
            Intent serviceIntent = new Intent(context, PushService.class);
            serviceIntent.setAction(PushService.ACTION_RECEIVER_SCREEN_ON);
            // Starting an already running service only delivers a new onStartCommand, so repeated
            // screen events don't create further instances.
            context.startService(serviceIntent);
            MLog.d("PushService#Screen ON" );
        }else if(action.equals(Intent.ACTION_SCREEN_OFF)){
            // 锁屏
            MLog.d("PushService#Screen OFF");
            Intent serviceIntent = new Intent(context, PushService.class);
            serviceIntent.setAction(PushService.ACTION_RECEIVER_SCREEN_0FF);
            context.startService(serviceIntent);
        }
    }
}

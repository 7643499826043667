/*
 * Keeps the IM link maintained while the service lives. onCreate saves the current Wi-Fi sleep
 * policy and forces it to never, then registers connectivity and screen receivers. It also sets a
 * daily wake-up alarm aimed back at this service and starts a one-thread daemon scheduler that
 * calls MIMClient reconnect. onDestroy undoes each of these in turn. Receivers and the alarm
 * report back through startService with the action constants below, which onStartCommand matches.
 */
package com.branoro.im.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.BasicThreadFactory;
import com.branoro.im.sdk.receiver.ConnectReceiver;
import com.branoro.im.sdk.receiver.ScreenReceiver;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PushService extends Service {
    private static final String TAG="PushService";

    /**
     * Actions matched in onStartCommand; ScreenReceiver sends the two screen actions, and the
     * alarm's pending intent carries ACTION_RECEIVER_ALARM.
     */
    public static final String ACTION_RECEIVER_SCREEN_ON = "action_receiver_screen_on";
    public static final String ACTION_RECEIVER_SCREEN_0FF = "action_receiver_screen_off";
    public static final String ACTION_RECEIVER_NETWORK_CONNECTED = "action_receiver_network_connected";
    public static final String ACTION_RECEIVER_NETWORK_DISCONNECTED = "action_receiver_network_disconnected";
    public static final String ACTION_CONNECT="action_connect";
    public static final String ACTION_SEND_MSG="action_send_msg";
    public static final String ACTION_RELEASE_SOCKET="action_release_socket";
    public static final String ACTION_SYNC_ACCOUNT="action_sync_account";
    public static final String ACTION_RECEIVER_ALARM ="com.branoro.im.sdk.service.PushService";

    public static final String SEND_DATA="send_data";

    private ScreenReceiver mScreenReceiver;
    private ConnectReceiver mConnectReceiver;
    private ScheduledExecutorService mExecutorService;

    /**
     * Request code shared by createAlarm and cancelAlarm, so both build a matching PendingIntent.
     */
    private static final int ALARM_ID = 4099;
    /**
     * 24 hours, or 86,400,000 ms, between alarm repeats.
     */
    private static final long PERIOD = TimeUnit.HOURS.toMillis(24);

    /**
     * Preferences key for the sleep policy found before this service changed it.
     */
    private static final String WIFI_SLEEP_POLICY_DEFAULT = "wifi_sleep_policy_default";


    @Override
    public void onCreate() {
        super.onCreate();
        this.setWifiDormancy();
        initReceiver();
        createAlarm();
        // Any earlier executor is shut down first, so exactly one fresh reconnect schedule starts
        // per onCreate.
        createExecutorService();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // For a null intent or one with no action, the system is asked to redeliver the last
        // intent if the process is killed.
        if(intent==null||TextUtils.isEmpty(intent.getAction())){
            return START_REDELIVER_INTENT;
        }
        Log.d(TAG, "PushService#onStartCommand "+intent.getAction());
        // Every known action leaves the switch and returns START_NOT_STICKY, so after a kill the
        // system does not recreate the service for it. Unknown actions return
        // START_REDELIVER_INTENT.
        switch (intent.getAction()){
            case ACTION_RECEIVER_SCREEN_ON:
                break;
            case ACTION_RECEIVER_SCREEN_0FF:
                break;
            case ACTION_RECEIVER_NETWORK_CONNECTED:
                break;
            case ACTION_RECEIVER_NETWORK_DISCONNECTED:
                break;
            case ACTION_CONNECT:
                break;
            case ACTION_SEND_MSG:
                break;
            case ACTION_RELEASE_SOCKET:
                break;
            case ACTION_RECEIVER_ALARM:
                break;
            case ACTION_SYNC_ACCOUNT:
                break;
            default:
                return START_REDELIVER_INTENT;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The teardown reverses onCreate: receivers, then Wi-Fi policy, alarm and executor.
        unregisterReceivers();
        restoreWifiDormancy();
        cancelAlarm();
        cannelExecutorService();
    }

    private void unregisterReceivers(){
        // Both calls share one try, so if the first throws, the second receiver is not
        // unregistered; the exception is only logged.
        try{
            if(mConnectReceiver!=null){
                unregisterReceiver(mConnectReceiver);
            }
            if(mScreenReceiver!=null){
                unregisterReceiver(mScreenReceiver);
            }
        }catch (Exception e){
            MLog.e(e.getMessage());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void initReceiver() {
        mConnectReceiver = new ConnectReceiver();
        IntentFilter connectIntentFilter = new IntentFilter();
        connectIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mConnectReceiver, connectIntentFilter);

        // Screen on and off broadcasts reach only receivers registered at runtime, so this
        // receiver is registered here and not in a manifest.
        mScreenReceiver = new ScreenReceiver();
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenReceiver, screenIntentFilter);
    }


    private void createAlarm(){
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first trigger is now, and later ones come roughly every 24 hours. RTC_WAKEUP wakes
        // the device, and the inexact timing lets the system batch alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), PERIOD, buildPendingIntent());
    }

    private void cancelAlarm(){
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // AlarmManager matches by PendingIntent equality, so the rebuilt intent must carry the
        // same request code, component and action used in createAlarm.
        alarmManager.cancel(buildPendingIntent());
    }

    private PendingIntent buildPendingIntent() {
        Intent alarmIntent = new Intent(getBaseContext(), PushService.class);
        alarmIntent.setAction(ACTION_RECEIVER_ALARM);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this request code and intent
        // before making a new one.
        return PendingIntent.getService(PushService.this, ALARM_ID, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }


    /**
     * The lock makes the null-or-shutdown check and the replacement atomic. With one thread, runs
     * never overlap; a run longer than 2 s delays the next one. An exception thrown from reconnect
     * stops all later runs.
     */
    private synchronized void checkExecutorService(){
        if(mExecutorService==null||mExecutorService.isShutdown()){
            mExecutorService = new ScheduledThreadPoolExecutor(1,new BasicThreadFactory.Builder().namingPattern("PushService-schedule-pool-%d").daemon(true).build());
            // reconnect every 2 seconds
            mExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    MIMClient.getInstance().reconnect();
                }
            }, 0, 2L,TimeUnit.SECONDS);
        }
    }

    private void createExecutorService(){
        // Shutting down first means checkExecutorService always finds null and builds a new
        // schedule.
        cannelExecutorService();
        checkExecutorService();
    }

    private void cannelExecutorService(){
        try{
            if(mExecutorService!=null){
                // Shutdown cancels the periodic task's later runs, and nulling the field lets
                // checkExecutorService build a replacement.
                mExecutorService.shutdown();
                mExecutorService=null;
            }
        }catch (Exception e){
            MLog.e(e.getMessage());
        }
    }

    private void setWifiDormancy() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // If the setting is absent, WIFI_SLEEP_POLICY_DEFAULT is returned.
            int wifiSleepPolicy = Settings.System.getInt(this.getContentResolver(),
                    Settings.System.WIFI_SLEEP_POLICY,
                    Settings.System.WIFI_SLEEP_POLICY_DEFAULT);

            // The old policy is saved in a package-named preferences file so restoreWifiDormancy
            // can put it back in onDestroy. Each onCreate overwrites it with whatever is current
            // at that time.
            SharedPreferences sharedPreferences = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(WIFI_SLEEP_POLICY_DEFAULT, wifiSleepPolicy);
            editor.apply();

            // Writes only when the policy is not already never.
            if (Settings.System.WIFI_SLEEP_POLICY_NEVER != wifiSleepPolicy) {
                Settings.System.putInt(this.getContentResolver(),
                        Settings.System.WIFI_SLEEP_POLICY,
                        Settings.System.WIFI_SLEEP_POLICY_NEVER);
            }
        } else {
            int wifiSleepPolicy = Settings.System.getInt(this.getContentResolver(),
                    Settings.System.WIFI_SLEEP_POLICY,
                    Settings.System.WIFI_SLEEP_POLICY_DEFAULT);

            SharedPreferences sharedPreferences = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(WIFI_SLEEP_POLICY_DEFAULT, wifiSleepPolicy);
            editor.apply();
            if (Settings.System.WIFI_SLEEP_POLICY_NEVER != wifiSleepPolicy) {
                Settings.System.putInt(this.getContentResolver(),
                        Settings.System.WIFI_SLEEP_POLICY,
                        Settings.System.WIFI_SLEEP_POLICY_NEVER);
            }
        }
    }

    /**
     * Writes back the policy saved by setWifiDormancy. If nothing was saved, it uses the
     * platform's default policy constant, taken from Settings.Global on API 17 and later and from
     * Settings.System before that.
     */
    public void restoreWifiDormancy() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            int wifiSleepPolicy = sharedPreferences.getInt(WIFI_SLEEP_POLICY_DEFAULT, Settings.Global.WIFI_SLEEP_POLICY_DEFAULT);
            Settings.System.putInt(this.getContentResolver(),
                    Settings.System.WIFI_SLEEP_POLICY,
                    wifiSleepPolicy);
        } else {
            int wifiSleepPolicy = sharedPreferences.getInt(WIFI_SLEEP_POLICY_DEFAULT, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);

            Settings.System.putInt(this.getContentResolver(),
                    Settings.System.WIFI_SLEEP_POLICY,
                    wifiSleepPolicy);
        }
    }
}

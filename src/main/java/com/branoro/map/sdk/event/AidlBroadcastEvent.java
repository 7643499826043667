package com.branoro.map.sdk.event;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.branoro.map.sdk.MapSDK;

/**
 * Base of the EventBus events that WebService relays to the other processes over AIDL. It keeps
 * the name of the process that built the event, so a relayed copy can be told from a local one.
 */
public abstract class AidlBroadcastEvent {

    protected String eventProcess;

    public AidlBroadcastEvent() {
        eventProcess = currentProcess();
    }

    public String getEventProcess() {
        return eventProcess;
    }

    public boolean fromSameProcess() {
        return TextUtils.equals(eventProcess, currentProcess());
    }

    private static String currentProcess() {
        Context context = MapSDK.getContext();
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}

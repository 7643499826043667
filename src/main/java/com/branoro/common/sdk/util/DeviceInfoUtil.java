/*
 * Static helpers that read device identity and network details from Android system services.
 * getDeviceId hashes the phone's IMEI or device ID into a name-based UUID and falls back to the
 * text "unknown". int2ip turns a packed IPv4 int into dotted text, and getLocalIpAddress applies
 * it to the current Wi-Fi connection's address.
 */
package com.branoro.common.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.branoro.common.sdk.log.MLog;

import java.util.UUID;

public class DeviceInfoUtil {
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        // Stays "unknown" when READ_PHONE_STATE is not granted or an exception is caught.
        String uniqueId = "unknown";
        try {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {

                String tmDevice = "";
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // On API 26 (O) and later getImei is used; earlier versions use getDeviceId.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        tmDevice += tm.getImei();
                    } else {
                        tmDevice += tm.getDeviceId();
                    }
                }

                // tmDevice is built by string concatenation, so a null ID becomes the text "null".
                // Both that text and the empty string return "unknown".
                if (!TextUtils.isEmpty(tmDevice) && !TextUtils.equals(tmDevice, "null")) {
                    // nameUUIDFromBytes gives a type-3 UUID, so the same ID always maps to the
                    // same string.
                    final UUID deviceUuid = UUID.nameUUIDFromBytes(tmDevice.getBytes());
                    uniqueId = deviceUuid.toString();
                } else {
                    return "unknown";
                }
            }
            Log.d("cube", "uniqueId = " + uniqueId);
        } catch (Exception e) {
            MLog.e(e);
        }
        return uniqueId;
    }

    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    public static String getLocalIpAddress(Context context){
        String result = "";
        try {

            // Any exception here, such as a null service or connection info, leaves the empty
            // string as the result.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            int ipAddress = wifiInfo.getIpAddress();
            result = int2ip(ipAddress);

        }catch (Exception e){
            MLog.e(e);
        }
        return result;
    }



}

/*
 * Reads device identifiers from the network interfaces and the telephony service, each method
 * returning an empty string instead of failing when the value is absent or unreadable.
 */
package com.branoro.commonui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.branoro.commonui.CommonApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Device identifiers sent with signed requests.
 */
public class DeviceUtil {

    /**
     * The first non-loopback IPv4 address of the device, or an empty string.
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are scanned in enumeration order and the first match
            // wins.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // Reached on a SocketException or a NullPointerException, as Collections.list throws
            // on a null enumeration; the empty string follows.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The phone's IMEI, or an empty string without the READ_PHONE_STATE permission.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) CommonApplication.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A null service or a null device id both map to the empty string.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The MAC address of the Wi-Fi interface as "aa:bb:cc:dd:ee:ff", or an empty string.
     */
    public static String getMacAddres() {
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            // getByName gives null when no interface has that name.
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Masking with 0xff makes the byte unsigned, so -1 prints as "ff" and not as a
                // negative number.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}

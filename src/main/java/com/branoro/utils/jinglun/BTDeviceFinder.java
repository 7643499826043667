/*
 * Keeps one process-wide finder that runs Android's Bluetooth LE scan and reports each newly seen
 * device to a single client listener. searchtBTDevice starts or restarts a scan and clears the set
 * of seen addresses. The scan callback filters out repeats by address, cancleSearchDev stops the
 * scan, and the searching flag ties these calls together.
 */
package com.branoro.utils.jinglun;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds Bluetooth LE devices with Android's LE scanner and hands each device, once per search, to
 * the client listener.
 */
public class BTDeviceFinder {

    public interface OnDeviceFoundListener {
        void onDevieFound(BluetoothDevice dev);
    }

    private static BTDeviceFinder sFinder;

    private final BluetoothAdapter adapter;
    /**
     * Addresses already reported in the current search; a device is passed on only the first time
     * its address goes in here.
     */
    private final Set<String> found = new HashSet<>();
    private OnDeviceFoundListener listener;
    private boolean searching;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Set.add returns false for an address already present, so repeat results for the same
            // device are dropped before the listener is called.
            if (device != null && found.add(device.getAddress()) && listener != null) {
                listener.onDevieFound(device);
            }
        }
    };

    private BTDeviceFinder(Context context) {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Lazily creates the single instance; synchronized so that two threads can't build two
     * finders.
     */
    public static synchronized BTDeviceFinder getFinder(Context context) {
        if (sFinder == null) {
            sFinder = new BTDeviceFinder(context.getApplicationContext());
        }
        return sFinder;
    }

    public void setClientListener(OnDeviceFoundListener listener) {
        this.listener = listener;
    }

    /** Whether the device has a Bluetooth adapter. */
    public boolean checkBTAdapter() {
        return adapter != null;
    }

    /** Switches the adapter on if it is off. */
    public void openBTAdapter() {
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    /** Starts a new LE search; devices already reported are reported again. */
    public void searchtBTDevice() {
        if (adapter == null) {
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        // A running scan with the same callback is stopped first, so the new scan starts against
        // the cleared set.
        if (searching) {
            scanner.stopScan(scanCallback);
        }
        found.clear();
        scanner.startScan(scanCallback);
        searching = true;
    }

    public void cancleSearchDev() {
        if (adapter != null && searching && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        searching = false;
    }
}

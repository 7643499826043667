/*
 * Cordova plugin that lets page scripts scan for Bluetooth devices and query the adapter state. A
 * scanBLEDevices call clears the device list, keeps its CallbackContext open and streams each
 * found device as a JSON object until stopScan drops that context and cancels the search. Found
 * devices are also kept in scanDevices so getDeviceByMac can return the native object for an
 * address reported by the scan.
 */
package com.branoro.web.plugin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.utils.jinglun.BTDeviceFinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙适配器接口
 */

public class BluetoothAdapterPlugin extends CordovaPlugin {
    /**
     * Created lazily on the first scan and reused by later scans; stopScan does nothing until it
     * exists.
     */
    private BTDeviceFinder mBtDevFinder;
    /**
     * Cleared at the start of each scan, then grows by one entry per device the finder reports,
     * duplicates included.
     */
    private List<BluetoothDevice> scanDevices = new ArrayList<>();
    /**
     * Null means no scan is reporting; device results are sent only while it is set.
     */
    private CallbackContext scanCallbackContext;
    private BTDeviceFinder.OnDeviceFoundListener mBtDevFoundListener = null;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean isSuccess = true;
        switch (action) {
            case "scanBLEDevices":
                scanDevices.clear();
                scanCallbackContext = callbackContext;
                mBtDevFoundListener =
                        new BTDeviceFinder.OnDeviceFoundListener() {
                    @Override
                    public void onDevieFound(BluetoothDevice dev) {
                        scanDevices.add(dev);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("mac", dev.getAddress());
                            // uuidsToJson returns null when the device has no cached UUIDs, and
                            // JSONObject.put with a null value leaves the key out, as it also does
                            // for a null name.
                            jsonObject.put("uuid", uuidsToJson(dev.getUuids()));
                            jsonObject.put("name", dev.getName());
                            // Maps Android's bond states to 0, 1, 2: BOND_NONE 10 becomes 0,
                            // BOND_BONDING 11 becomes 1 and BOND_BONDED 12 becomes 2.
                            jsonObject.put("state", dev.getBondState() - 10);
                            MLog.i("find one bl device:" + new Gson().toJson(jsonObject));
                            if (scanCallbackContext != null) {
                                PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
                                // Keeping the callback lets one scanBLEDevices call deliver many
                                // OK results, one per device.
                                result.setKeepCallback(true);
                                scanCallbackContext.sendPluginResult(result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };

                if (mBtDevFinder == null) {
                    mBtDevFinder = BTDeviceFinder.getFinder(cordova.getActivity());
                }
                // Each scan installs a new listener, replacing any from an earlier scan.
                mBtDevFinder.setClientListener(mBtDevFoundListener);
                mBtDevFinder.checkBTAdapter();  //判断蓝牙适配器是否存在
                mBtDevFinder.openBTAdapter();   //开启蓝牙
                mBtDevFinder.searchtBTDevice();
                break;
            case "stopScan":
                stopScan();
                callbackContext.success();
                break;
            case "getBlueToothState":
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null) {
                    callbackContext.success("BlueToothStateUnsupported");
                } else {
                    if (!bluetoothAdapter.isEnabled()) {
                        callbackContext.success("BlueToothStatePoweredOff");
                    } else {
                        callbackContext.success("BlueToothStatePoweredOn");
                    }
                }
                break;
            default:
                // Unknown actions go to the base CordovaPlugin, whose result is returned.
                isSuccess = super.execute(action, args, callbackContext);
        }

        return isSuccess;
    }

    protected void stopScan() {
        if (mBtDevFinder != null) {
            // Clearing the context first stops further results from reaching the page even if the
            // finder still reports devices.
            scanCallbackContext = null;
            mBtDevFinder.cancleSearchDev();
        }
    }

    private static JSONArray uuidsToJson(ParcelUuid[] uuids) {
        if (uuids == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (ParcelUuid uuid : uuids) {
            array.put(String.valueOf(uuid));
        }
        return array;
    }

    public BluetoothDevice getDeviceByMac(@NonNull String deviceMac) {
        BluetoothDevice device = null;
        for (BluetoothDevice scanDevice : scanDevices) {
            // Matching is an exact, case-sensitive string compare; the first match wins and null
            // is returned if none matches.
            if (scanDevice != null && deviceMac.equals(scanDevice.getAddress())) {
                device = scanDevice;
                break;
            }
        }
        return device;
    }
}

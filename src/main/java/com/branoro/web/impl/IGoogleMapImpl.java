/*
 * Binder stub giving another process a one-shot location fix through a Google-first, AMap-fallback
 * chain. location asks GoogleMapBean first. Only if that fails does it ask MapBean, whose result
 * comes as an AMapLocation. cb.onFail is reached only when both sources fail. Both success paths
 * report through the same IMapOnceCallback argument order used by IMapImpl.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.amap.api.location.AMapLocation;
import com.branoro.bean.GoogleMapBean;
import com.branoro.bean.MapBean;
import com.branoro.commonui.CommonApplication;
import com.branoro.web.IGoogleMap;
import com.branoro.web.cb.IMapOnceCallback;
import com.branoro.web.cb.IPoiCallback;

public class IGoogleMapImpl extends IGoogleMap.Stub {
    @Override
    public void stopUpdatingLocation() throws RemoteException {

    }

    @Override
    public void startUpdatingLocation(long distanceFilter) throws RemoteException {

    }

    @Override
    public void location(final IMapOnceCallback cb) throws RemoteException {
        // A null cb is allowed: the lookup still runs, but nothing is reported back.
        GoogleMapBean.getInstance(CommonApplication.getApp()).location(new GoogleMapBean.LocationOnceCallBack() {
            @Override
            public void onResult(double longitude, double latitude, String address, String country, String province, String city, String district, String street) {
                try {
                    if (cb != null) {
                        // The Google result's country is not forwarded, and the city-code slot
                        // receives an empty string. The AMap path further down fills that slot
                        // with getCityCode().
                        cb.onResult(longitude, latitude, address, province, city, "", district, street);
                    }
                } catch (RemoteException e) {
                    // Thrown if the remote caller's process has gone away; the result is then
                    // dropped after printing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // Fall back to AMap location when Google location fails
                MapBean.getInstance(CommonApplication.getApp()).location(new MapBean.LocationOnceCallBack() {
                    @Override
                    public void onResult(AMapLocation location) {
                        try {
                            if (cb != null) {
                                // Maps AMapLocation fields into the callback's slots: getRoad()
                                // fills the street slot and getCityCode() fills the city-code
                                // slot.
                                cb.onResult(location.getLongitude(), location.getLatitude(), location.getAddress(), location.getProvince(), location.getCity(), location.getCityCode(), location.getDistrict(), location.getRoad());
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        try {
                            if (cb != null) {
                                // Reached only after the Google lookup and the AMap fallback have
                                // both failed.
                                cb.onFail();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void poiSearch(String keyword, int pageSize, int currentPage, double latitude, double longitude, String cityCode, IPoiCallback cb) throws RemoteException {

    }
}

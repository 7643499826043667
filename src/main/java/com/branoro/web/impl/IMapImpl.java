/*
 * Binder stub exposing the AMap-backed MapBean to another process. It offers continuous updates
 * (start and stop), a one-shot location fix and a POI search. One-shot results arrive as an
 * AMapLocation and are flattened into doubles and strings for IMapOnceCallback. POI results are
 * passed through as a JSON string. A null callback is accepted everywhere, in which case the
 * request runs but its result is discarded.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.amap.api.location.AMapLocation;
import com.branoro.bean.MapBean;
import com.branoro.commonui.CommonApplication;
import com.branoro.web.IMap;
import com.branoro.web.cb.IMapOnceCallback;
import com.branoro.web.cb.IPoiCallback;

public class IMapImpl extends IMap.Stub {
    @Override
    public void stopUpdatingLocation() throws RemoteException {
        MapBean.getInstance(CommonApplication.getApp()).stopUpdatingLocation();
    }

    @Override
    public void startUpdatingLocation(long distanceFilter) throws RemoteException {
        // distanceFilter is passed through unchanged; its unit and meaning are whatever
        // MapBean.startUpdatingLocation defines.
        MapBean.getInstance(CommonApplication.getApp()).startUpdatingLocation(distanceFilter);
    }

    @Override
    public void location(final IMapOnceCallback cb) throws RemoteException {
        MapBean.getInstance(CommonApplication.getApp()).location(new MapBean.LocationOnceCallBack() {
            @Override
            public void onResult(AMapLocation location) {
                try {
                    if (cb != null) {
                        // The argument order is longitude, latitude, address, province, city, city
                        // code, district, road. IGoogleMapImpl relies on the same order.
                        cb.onResult(location.getLongitude(), location.getLatitude(), location.getAddress(), location.getProvince(), location.getCity(), location.getCityCode(), location.getDistrict(), location.getRoad());
                    }
                } catch (RemoteException e) {
                    // Thrown if the caller's process has died; the location result is then lost
                    // after the trace is printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                try {
                    if (cb != null) {
                        cb.onFail();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void poiSearch(String query,
                          int pageSize,
                          int currentPage,
                          double latitude,
                          double longitude,
                          String cityCode,
                          final IPoiCallback cb) throws RemoteException {
        // pageSize and currentPage are forwarded as given, so paging rules belong to MapBean.
        // POICallBack has only onResult, so the remote callback gets no failure signal.
        MapBean.getInstance(CommonApplication.getApp()).poiSearch(query, pageSize, currentPage, latitude, longitude, cityCode, new MapBean.POICallBack() {
            @Override
            public void onResult(String json) {
                try {
                    if (cb != null) {
                        // The JSON string is relayed as is; parsing is left to the remote caller.
                        cb.onResult(json);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

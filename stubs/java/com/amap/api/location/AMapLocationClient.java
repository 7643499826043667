/*
 * Stand-in for the AMap location SDK (com.amap.api.location), a device-side map engine that no
 * registry here serves: fixes come from the platform LocationManager (network and GPS providers),
 * the address parts from the platform Geocoder when it knows the place. A fix that no provider can
 * give is reported with ERROR_CODE_FAILURE_LOCATION.
 */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        stopLocation();
        started = true;
        boolean any = false;
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, option.getInterval(), 0, platformListener,
                            Looper.getMainLooper());
                    any = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no such provider, or no permission: try the next one
            }
        }
        if (!any) {
            AMapLocation failed = new AMapLocation(LocationManager.NETWORK_PROVIDER);
            failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            stopLocation();
            if (listener != null) {
                listener.onLocationChanged(failed);
            }
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(platformListener);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        AMapLocation result = new AMapLocation(location);
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                result.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                result.setProvince(nonNull(a.getAdminArea()));
                result.setCity(nonNull(a.getLocality()));
                // The city code here is the platform Geocoder's postal code, whereas the AMap SDK
                // reports the city's own code.
                result.setCityCode(nonNull(a.getPostalCode()));
                result.setDistrict(nonNull(a.getSubLocality()));
                result.setRoad(nonNull(a.getThoroughfare()));
            }
        } catch (Exception e) {
            // the address parts stay empty
        }
        if (listener != null) {
            listener.onLocationChanged(result);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}

/*
 * Serves location requests for web modules from a lazily created singleton that holds only the
 * application context. A one-off fix builds its own client and destroys it inside its own
 * callback. Continuous updates keep one client in mUpdatingClient and the last posted fix in
 * mLastPosted as the distance baseline; stopUpdatingLocation clears both, and
 * startUpdatingLocation calls it first. Place search runs Geocoder on a new thread and always
 * answers on the main thread.
 */
package com.branoro.bean;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.branoro.common.sdk.log.MLog;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * AMap location for the web modules (IMap): one fix on request, continuous fixes posted as
 * UpdatingMapLocationEvent (which WebService hands to the web process), and a place search.
 */
public class MapBean {

    private static MapBean sInstance;
    private final Context mContext;
    private AMapLocationClient mUpdatingClient;
    private Location mLastPosted;

    private MapBean(Context context) {
        // The application context is kept so that the long-lived singleton does not hold an
        // Activity alive.
        mContext = context.getApplicationContext();
    }

    public static MapBean getInstance(Context context) {
        if (sInstance == null) {
            // Only the first caller's context is used; later calls get the same instance whatever
            // context they pass.
            sInstance = new MapBean(context);
        }
        return sInstance;
    }

    /** One fix: onResult with the location, or onFail when none can be had. */
    public void location(final LocationOnceCallBack callBack) {
        final AMapLocationClient client = new AMapLocationClient(mContext);
        client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // The client is destroyed on its first callback, success or failure, because a
                // once-location client is expected to report just one fix.
                client.onDestroy();
                if (callBack == null) {
                    return;
                }
                // A null location or any nonzero error code becomes onFail, so callers never
                // receive a failed fix through onResult.
                if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    callBack.onResult(location);
                } else {
                    callBack.onFail();
                }
            }
        });
        client.startLocation();
    }

    /**
     * Posts an UpdatingMapLocationEvent for each fix that lies at least distanceFilter metres from
     * the last one posted, until stopUpdatingLocation.
     */
    public void startUpdatingLocation(final long distanceFilter) {
        // Stopping first means a second start replaces the running client instead of leaving it
        // running. It also clears mLastPosted, so the first good fix of the new run is always
        // posted.
        stopUpdatingLocation();
        mUpdatingClient = new AMapLocationClient(mContext);
        mUpdatingClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(false));
        mUpdatingClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    return;
                }
                // The distance is measured from the last posted fix, not the last received one.
                // With distanceFilter 50, a fix 30 m away is dropped and one 60 m away is posted
                // and becomes the new baseline. Slow drift therefore adds up until it passes the
                // filter. A filter of 0 posts every fix.
                if (mLastPosted != null && mLastPosted.distanceTo(location) < distanceFilter) {
                    return;
                }
                mLastPosted = location;
                EventBus.getDefault().post(new UpdatingMapLocationEvent(toJson(location).toString()));
            }
        });
        mUpdatingClient.startLocation();
    }

    public void stopUpdatingLocation() {
        if (mUpdatingClient != null) {
            mUpdatingClient.onDestroy();
            mUpdatingClient = null;
        }
        mLastPosted = null;
    }

    /**
     * Places named by query near (latitude, longitude), page currentPage (from 1) of pageSize, as a
     * JSON array of {name, address, latitude, longitude, cityCode}; answered on the main thread.
     */
    public void poiSearch(final String query, final int pageSize, final int currentPage, final double latitude,
                          final double longitude, final String cityCode, final POICallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONArray array = new JSONArray();
                try {
                    // Zero or negative arguments are raised to 1, so they still give page 1 with
                    // at least one result.
                    int page = Math.max(currentPage, 1);
                    int size = Math.max(pageSize, 1);
                    Geocoder geocoder = new Geocoder(mContext);
                    // Latitude and longitude both 0 mean no position, and the search is unbounded.
                    // Otherwise it is limited to a box of ±0.5 degrees around the point. Geocoder
                    // is asked for page*size results because it has no offset.
                    List<Address> found = latitude == 0 && longitude == 0
                            ? geocoder.getFromLocationName(query, page * size)
                            : geocoder.getFromLocationName(query, page * size, latitude - 0.5, longitude - 0.5,
                            latitude + 0.5, longitude + 0.5);
                    if (found != null) {
                        // Only the slice for the requested page is kept. For page 3 and size 10,
                        // indices 20 to 29 are kept; if fewer than 21 are found, the array stays
                        // empty.
                        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
                            Address a = found.get(i);
                            JSONObject o = new JSONObject();
                            o.put("name", a.getFeatureName());
                            // getMaxAddressLineIndex is -1 when the address has no lines, and then
                            // an empty string is used.
                            o.put("address", a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
                            o.put("latitude", a.getLatitude());
                            o.put("longitude", a.getLongitude());
                            // The caller's cityCode is echoed back; Address does not provide it.
                            o.put("cityCode", cityCode);
                            array.put(o);
                        }
                    }
                } catch (Exception e) {
                    // On a Geocoder or JSON error, whatever was collected so far, possibly "[]",
                    // is still returned.
                    MLog.e(e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onResult(array.toString());
                        }
                    }
                });
            }
        }).start();
    }

    private static JSONObject toJson(AMapLocation location) {
        JSONObject o = new JSONObject();
        try {
            o.put("longitude", location.getLongitude());
            o.put("latitude", location.getLatitude());
            o.put("address", location.getAddress());
            o.put("province", location.getProvince());
            o.put("city", location.getCity());
            o.put("cityCode", location.getCityCode());
            o.put("district", location.getDistrict());
            // The key "street" is filled from the road name.
            o.put("street", location.getRoad());
        } catch (JSONException e) {
            MLog.e(e);
        }
        return o;
    }

    public interface LocationOnceCallBack {
        void onResult(AMapLocation location);

        void onFail();
    }

    public interface POICallBack {
        void onResult(String json);
    }
}

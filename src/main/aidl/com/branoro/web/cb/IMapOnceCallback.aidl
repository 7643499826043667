package com.branoro.web.cb;

// One location fix.
interface IMapOnceCallback {
    void onResult(double longitude, double latitude, String address, String province, String city, String cityCode, String district, String street);
    void onFail();
}

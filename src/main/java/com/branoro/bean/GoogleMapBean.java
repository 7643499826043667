/*
 * Gets one location fix from the platform LocationManager and turns it into a street address
 * through a Retrofit reverse-geocoding client, reporting to a LocationOnceCallBack. getInstance
 * builds a single instance whose constructor prepares two clients from string-resource base URLs.
 * location() picks a provider and registers one listener on it and on the network and GPS
 * providers; the first fix sends the coordinates with a language code to googleMapClient. The
 * callback lives in a field shared by the listener, so a later location() call redirects pending
 * results to the newer callback.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.rest.GoogleMapClient;
import com.branoro.rest.result.GoogleMapResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 通过系统定位获取经纬度，再用谷歌地图接口解析地址
 */
public class GoogleMapBean {
    private static GoogleMapBean sInstance;
    private Context mContext;
    private LocationManager locationManager;
    private String provider;
    private LocationListener locationListener;
    /**
     * Replaced by every location() call and read by the listener and Rx consumers when they fire,
     * not when they were created.
     */
    private LocationOnceCallBack mCallback;

    private GoogleMapClient googleMapClient;
    private GoogleMapClient gaoDeMapClient;

    /**
     * Each client gets its own OkHttpClient from createHttpClient; both use the Gson converter and
     * the RxJava2 call adapter, so interface methods return Observables.
     */
    private GoogleMapBean(Context context) {
        this.mContext = context;
        Retrofit retrofit = new Retrofit.Builder().client(createHttpClient())
                .baseUrl(context.getString(com.branoro.connect.R.string.setting_geocode_base_url)).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        googleMapClient = retrofit.create(GoogleMapClient.class);

        retrofit = new Retrofit.Builder().client(createHttpClient())
                .baseUrl(context.getString(com.branoro.connect.R.string.setting_geocode_alt_base_url)).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        gaoDeMapClient = retrofit.create(GoogleMapClient.class);
    }

    /**
     * The first context passed is kept; contexts given in later calls are ignored.
     */
    public static GoogleMapBean getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleMapBean(context);
        }
        return sInstance;
    }

    /**
     * Builds a client with a 30-second read timeout whose network interceptors run on every
     * request: Stetho inspection, full-body logging and an added JSON Content-Type header.
     */
    private OkHttpClient createHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        return new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .addNetworkInterceptor(interceptor)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .addHeader("Content-Type", "application/json")
                                .build();
                        return chain.proceed(request);
                    }
                }).build();
    }

    /**
     * 创建GPS定位
     */
    @SuppressLint("MissingPermission")
    public void location(LocationOnceCallBack locationOnceCallBack) {
        // Stored before the provider check so that the onFail below reaches this caller.
        mCallback = locationOnceCallBack;
        // 获取到LocationManager对象
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // 创建一个Criteria对象
        Criteria criteria = new Criteria();
        // 设置高精确度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否需要返回海拔信息
        criteria.setAltitudeRequired(false);
        // 设置是否需要返回方位信息
        criteria.setBearingRequired(false);
        // 设置是否允许付费服务
        criteria.setCostAllowed(true);
        // 设置电量消耗等级
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 根据设置的Criteria对象，获取最符合此标准的provider对象
        provider = locationManager.getBestProvider(criteria, true);
        // getBestProvider with enabledOnly true gives null when no enabled provider fits the
        // criteria; the caller is told at once and no listener is registered.
        if (provider == null) {
            if (mCallback != null) {
                mCallback.onFail();
            }
            return;
        }
        // 增加监听器
        locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Disabling any provider the listener is on reports failure, but the listener
                // stays registered and a later fix can still lead to onResult.
                if (mCallback != null) {
                    mCallback.onFail();
                }
            }

            @Override
            public void onLocationChanged(Location location) {
                // With no callback the fix is dropped and, since the removal sits inside this
                // branch, the listener keeps receiving updates.
                if (mCallback != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    try {

                        final double finalLongitude = longitude;
                        final double finalLatitude = latitude;

                        String language = LocaleHelper.getLanguage(CommonApplication.getAppContext());

                        // Maps the app language to the request language: any "zh" locale gives
                        // "zh-CN", "ja", "vi" and "id" pass through, and anything else, e.g. "fr",
                        // becomes "en".
                        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), language)) {
                            language = "zh-CN";
                        } else if (TextUtils.equals(Locale.JAPAN.getLanguage(), language)) {
                            language = "ja";
                        } else if (TextUtils.equals("vi", language)) {
                            language = "vi";
                        } else if (TextUtils.equals("id", language)) {
                            language = "id";
                        } else {
                            language = "en";
                        }


                        // Coordinates go as one "latitude,longitude" string, e.g. "35.68,139.76".
                        Observable<GoogleMapResult> resultObservable = googleMapClient.getLocation(language, latitude + "," + longitude);

                        // The request runs on the IO scheduler and results arrive on the main
                        // thread; on error doOnError calls onFail first, then the second subscribe
                        // consumer only prints the stack trace.
                        resultObservable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        mCallback.onFail();
                                    }
                                })
                                .subscribe(new Consumer<GoogleMapResult>() {
                                    @Override
                                    public void accept(GoogleMapResult googleMapResult) throws Exception {

                                        // Only the first result's formatted address is used;
                                        // country, province, city, district and street go out as
                                        // empty strings, and longitude precedes latitude in the
                                        // call.
                                        if (googleMapResult != null && !googleMapResult.getResults().isEmpty()) {
                                            GoogleMapResult.ResultsBean resultsBean = googleMapResult.getResults().get(0);
                                            String formatted_address = resultsBean.getFormatted_address();
                                            mCallback.onResult(finalLongitude, finalLatitude, formatted_address, "", "", "", "", "");

                                        } else {
                                            mCallback.onFail();
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        // Runs right after subscribing, not after the reply, so the first fix from
                        // any of the three registrations ends all of them; removeUpdates drops
                        // every registration of this listener.
                        locationManager.removeUpdates(this);
                    }
                }
            }
        };
        // The same listener is requested on the chosen provider and on network and GPS, each at
        // most every 5000 ms with no minimum distance, so whichever answers first wins.
        locationManager.requestLocationUpdates(provider, 5000, 0, locationListener);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, locationListener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
    }


    /**
     * onFail covers no usable provider, a disabled provider, an empty geocode reply and a request
     * error; onResult carries longitude before latitude, then the formatted address.
     */
    public interface LocationOnceCallBack {
        void onFail();

        void onResult(double longitude, double latitude, String address, String country, String province
                , String city, String distict, String street);
    }

}

/*
 * Requests Android runtime permissions through the RxPermissions library starting from any
 * Context. A Context that is not an Activity is resolved through its Application, which must
 * implement ICommonContext and supply the current Activity; otherwise IllegalArgumentException is
 * thrown. getInstance resolves the Activity synchronously on the caller's thread, while request
 * and requestEach resolve it inside an Observable subscribed on the main thread and then flatMap
 * into a new RxPermissions request bound to that Activity.
 */
package com.branoro.common.sdk.util.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import com.branoro.common.sdk.ICommonContext;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * App级的动态权限申请工具类
 * <p>
 * <li>由于涉及到获取Activity，工具类中会使用{@link UiThread}注解处理，确保获取Activity在UI线程</li>
 */
public class RxPermissionsUtils {

    /**
     * 获取已申请权限的实体
     *
     * @param context
     * @return
     * @throws {@link IllegalArgumentException} application没实现ICommonContext
     */
    @UiThread
    public static RxPermissions getInstance(@NonNull Context context){
        Activity activity;
        // An Activity context is used directly; any other context must lead to an Application that
        // can report the current Activity.
        if (!(context instanceof Activity)) {
            Context appContext = context.getApplicationContext();
            //方式一,instanceof
            if(!(appContext instanceof ICommonContext)){
                // Thrown synchronously to the caller of getInstance.
                throw new IllegalArgumentException("To use RxPermissionsUtils,application must implements ICommonContext");
            }
            activity = ((ICommonContext) appContext).getCurrentActivity();

        } else {
            activity = (Activity) context;
        }
        // A new RxPermissions wrapper is created on every call rather than cached.
        return new RxPermissions(activity);
    }

    /**
     * 获取Activity
     *
     * @param context
     * @return
     */
    private static Observable<Activity> getActivityObservable(@NonNull Context context) {
        // subscribeOn makes the map below run on the Android main thread at subscription time, so
        // the Activity lookup happens on the UI thread; nothing runs until the result is
        // subscribed.
        return Observable.just(context)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<Context, Activity>() {
                    @Override
                    public Activity apply(Context context) throws Exception {
                        Activity activity;
                        if (!(context instanceof Activity)) {
                            Context appContext = context.getApplicationContext();
                            //方式一,instanceof
                            if(!(appContext instanceof ICommonContext)){
                                // Inside map, RxJava delivers this exception to the subscriber as
                                // onError instead of throwing it to the caller of request or
                                // requestEach.
                                throw new IllegalArgumentException("To use RxPermissionsUtils,application must implements ICommonContext");
                            }
                            activity = ((ICommonContext) appContext).getCurrentActivity();

                        } else {
                            activity = (Activity) context;
                        }
                        return activity;
                    }
                });
    }

    /**
     * 请求权限，并返回是否能够使用
     *
     * @param context
     * @param permissions
     * @return
     */
    public static Observable<Boolean> request(@NonNull Context context, final String... permissions) {
        // Activity resolution happens first, then the permission request runs against that
        // Activity; the result emits true only when every listed permission is granted.
        return getActivityObservable(context)
                .flatMap(new Function<Activity, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Activity activity) throws Exception {
                        return new RxPermissions(activity).request(permissions);
                    }
                });
    }

    /**
     * 请求权限，并返回每个权限的状态
     *
     * @param context
     * @param permissions
     * @return
     */
    public static Observable<Permission> requestEach(@NonNull Context context, final String... permissions) {
        return getActivityObservable(context)
                .flatMap(new Function<Activity, ObservableSource<Permission>>() {
                    @Override
                    public ObservableSource<Permission> apply(Activity activity) throws Exception {
                        // Unlike request, this emits one Permission per requested name, so callers
                        // can react to each grant or denial separately.
                        return new RxPermissions(activity).requestEach(permissions);
                    }
                });
    }
}

/*
 * Stand-in for the runtime-permission library (not served by the registry): asks Android for the
 * permissions not yet granted through a headless fragment and emits the answer.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> list) {
                for (Permission permission : list) {
                    if (!permission.granted) {
                        return false;
                    }
                }
                return true;
            }
        }).toObservable();
    }

    public Observable<Permission> requestEach(final String... permissions) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            List<Permission> granted = new ArrayList<>();
            for (String permission : permissions) {
                granted.add(new Permission(permission, true));
            }
            return Observable.fromIterable(granted);
        }
        RequestFragment fragment = new RequestFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        // The permission request goes out as soon as requestEach is called, while the library
        // sends it only when the returned Observable is subscribed to.
        fragment.requestPermissions(missing.toArray(new String[0]), 42);
        return fragment.results.flatMap(new Function<int[], Observable<Permission>>() {
            @Override
            public Observable<Permission> apply(int[] ignored) {
                List<Permission> result = new ArrayList<>();
                for (String permission : permissions) {
                    result.add(new Permission(permission, ContextCompat.checkSelfPermission(activity, permission)
                            == PackageManager.PERMISSION_GRANTED));
                }
                return Observable.fromIterable(result);
            }
        }).take(permissions.length);
    }

    public static class RequestFragment extends Fragment {

        final PublishSubject<int[]> results = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            results.onNext(grantResults);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

/*
 * Stand-in for the Huawei mobile services SDK (availability checks). There is no HMS service or
 * installer on this device, so no error can be resolved by the user.
 */
package com.huawei.hms.api;

import android.app.Activity;
import android.util.Log;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
        Log.d("HMS", "no resolution for error " + errorCode);
    }
}

package com.branoro.common.sdk;

import android.app.Activity;

/**
 * Implemented by the Application so that helpers given a non-Activity context (RxPermissionsUtils)
 * can reach the screen in front.
 */
public interface ICommonContext {

    Activity getCurrentActivity();
}

package com.branoro;

import android.content.Context;

/**
 * What the org SDK needs from the application: the signed-in user, the token and the debug flag.
 */
public interface IOrgContext {

    String getUid();

    boolean isDebug();

    String getAccessToken();

    String getBaseAppKey();

    void reportException(Throwable e);

    Context getApplicationContext();
}

/*
 * A started service: onBind returns null, so clients cannot bind to it.
 */
package com.branoro.im.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class FileService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendFile() {
    }

    private void receiveFile(){

    }

}

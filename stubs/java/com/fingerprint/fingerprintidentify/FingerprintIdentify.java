package com.fingerprint.fingerprintidentify;

import android.content.Context;

import com.fingerprint.fingerprintidentify.base.BaseFingerprint;

/**
 * Stand-in for the fingerprint library (com.fingerprint.fingerprintidentify), which is not
 * served here. It answers as a device without a fingerprint sensor: no hardware, nothing
 * enrolled, and an identify request that can never start.
 */
public class FingerprintIdentify {

    public FingerprintIdentify(Context context, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
    }

    public boolean isHardwareEnable() {
        return false;
    }

    public boolean isRegisteredFingerprint() {
        return false;
    }

    public boolean isFingerprintEnable() {
        return false;
    }

    /** Without a sensor there is nothing to identify with: the request fails at once. */
    public void startIdentify(int maxAvailableTimes, BaseFingerprint.FingerprintIdentifyListener listener) {
        if (listener != null) {
            listener.onFailed(false);
        }
    }

    public void resumeIdentify() {
    }

    public void cancelIdentify() {
    }
}

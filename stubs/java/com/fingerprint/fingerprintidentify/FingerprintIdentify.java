package com.fingerprint.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.fingerprint.fingerprintidentify.base.BaseFingerprint;

/**
 * Stand-in for the fingerprint library (com.fingerprint.fingerprintidentify), which is not
 * served here. It asks the device through Android's FingerprintManager: the sensor, the enrolled
 * fingers, and an identification that allows maxAvailableTimes wrong fingers (onNotMatch with the
 * tries left, then onFailed); a lock-out of the sensor ends it as the device being locked.
 */
public class FingerprintIdentify {

    private FingerprintManager manager;
    private final BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener;
    private BaseFingerprint.FingerprintIdentifyListener listener;
    private CancellationSignal cancellation;
    private int availableTimes;
    /** True once the current identification got an answer from the sensor. */
    private boolean answered;

    public FingerprintIdentify(Context context, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
        try {
            // Only the platform's FingerprintManager is asked here; the library also falls back on
            // vendor fingerprint SDKs where the platform API is not available.
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Throwable e) {
            onException(e);
        }
    }

    public boolean isHardwareEnable() {
        try {
            return manager != null && manager.isHardwareDetected();
        } catch (Throwable e) {
            onException(e);
            return false;
        }
    }

    public boolean isRegisteredFingerprint() {
        try {
            return manager != null && manager.hasEnrolledFingerprints();
        } catch (Throwable e) {
            onException(e);
            return false;
        }
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    /** Without a usable sensor or finger the request fails at once. */
    public void startIdentify(int maxAvailableTimes, BaseFingerprint.FingerprintIdentifyListener listener) {
        this.listener = listener;
        availableTimes = maxAvailableTimes;
        if (!isFingerprintEnable()) {
            if (listener != null) {
                listener.onFailed(false);
            }
            return;
        }
        identify();
    }

    /** Listens again after an interruption, while wrong fingers are still allowed. */
    public void resumeIdentify() {
        if (listener != null && availableTimes > 0 && isFingerprintEnable()) {
            identify();
        }
    }

    public void cancelIdentify() {
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }

    private void identify() {
        cancelIdentify();
        answered = false;
        final CancellationSignal signal = new CancellationSignal();
        cancellation = signal;
        try {
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    answered = true;
                    cancellation = null;
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    answered = true;
                    if (--availableTimes > 0) {
                        listener.onNotMatch(availableTimes);
                    } else {
                        cancelIdentify();
                        listener.onFailed(false);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (signal.isCanceled() || errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        return;
                    }
                    boolean locked = errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                    cancellation = null;
                    if (locked && !answered) {
                        listener.onStartFailedByDeviceLocked();
                    } else {
                        listener.onFailed(locked);
                    }
                }
            }, null);
        } catch (Throwable e) {
            onException(e);
            listener.onFailed(false);
        }
    }

    private void onException(Throwable e) {
        if (exceptionListener != null) {
            exceptionListener.onCatchException(e);
        }
    }
}

package com.fingerprint.fingerprintidentify.base;

/**
 * Stand-in for the fingerprint library's listener types (com.fingerprint.fingerprintidentify),
 * which is not served here.
 */
public abstract class BaseFingerprint {

    public interface FingerprintIdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }

    public interface FingerprintIdentifyExceptionListener {
        void onCatchException(Throwable exception);
    }
}

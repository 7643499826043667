package com.branoro.brcode;

/**
 * The app's hook for scanned text no handler claims; none is set, so the capture screen shows it.
 */
public final class BRCode {

    public interface DefaultHandler {
        void handler(String result);
    }

    private static DefaultHandler defaultHandler;

    private BRCode() {
    }

    public static DefaultHandler getDefaultHandler() {
        return defaultHandler;
    }
}

package com.branoro.mideacountlysdk;

/**
 * Crash reporting hook of the analytics SDK; Countly keeps a field of this type that nothing sets.
 */
public class CrashHandler {
}

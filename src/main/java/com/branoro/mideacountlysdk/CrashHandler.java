package com.branoro.mideacountlysdk;

/**
 * The crash handler Countly keeps a field for; nothing installs one.
 */
class CrashHandler {
}

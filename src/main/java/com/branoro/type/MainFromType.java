package com.branoro.type;

/**
 * Where MainActivity was opened from (its "from" extra).
 */
public enum MainFromType {
    SPLASH, LOGIN, GUIDE
}

package com.branoro.core.impl;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The organisation directory.
 */
public class Organization {

    /** How the organisation server writes dates (e.g. modifytimestamp when it is not in millis). */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}

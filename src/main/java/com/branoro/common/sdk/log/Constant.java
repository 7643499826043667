package com.branoro.common.sdk.log;

/**
 * Constants of the log printers.
 */
public final class Constant {
    /** The line separator of this system. */
    public static final String BR = System.getProperty("line.separator");

    private Constant() {
    }
}

package com.melletix.k9.mail.store.exchange;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Helpers of the gateway store. */
public final class ExchangeUtils {
    private ExchangeUtils() {
    }

    /** The stack trace of an exception as text, for the log. */
    public static String processException(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}

/*
 * Wraps protobuf text-format output, for messages and for unknown field sets, between separator
 * lines to make strings for the log.
 */
package com.branoro.im.sdk.utils;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.TextFormat;
import com.google.protobuf.UnknownFieldSet;

public class PBFormat {

    public static String format(UnknownFieldSet fields) {
        return "\n===========\n" + TextFormat.printToString(fields) + "==============";
    }

    public static String format(MessageOrBuilder fields) {
        return "\n===========\n" + TextFormat.printToString(fields) + "==============";
    }
}

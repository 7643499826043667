package com.branoro.im.sdk.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * Makes a literal text usable as a regex, e.g. for String.split on a sid delimiter.
     */
    public static String escapeRegex(String text) {
        return Pattern.quote(text);
    }
}

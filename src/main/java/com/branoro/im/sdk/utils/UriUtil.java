/*
 * Maps a user id to a URI string; the result ignores the id.
 */
package com.branoro.im.sdk.utils;

public class UriUtil {

    public static final String buildVCardUri(String uid) {
        return "";
    }

}

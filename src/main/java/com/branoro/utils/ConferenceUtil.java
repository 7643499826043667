package com.branoro.utils;

/**
 * Video conference of the signed-in user. This build has no conference engine, so there is never
 * a conference to leave when the user signs out.
 */
public class ConferenceUtil {

    public static void exitVideoConference() {
    }
}

package com.branoro.brcode.result;

import android.app.Activity;

/**
 * Handler the capture screen's callback picks for SiGeCode results.
 */
public class SiGeCodeResultHandler extends ResultHandler {

    public SiGeCodeResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}

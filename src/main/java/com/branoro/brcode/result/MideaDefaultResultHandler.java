package com.branoro.brcode.result;

import android.app.Activity;

/**
 * Handler the capture screen's callback picks for MideaDefault results.
 */
public class MideaDefaultResultHandler extends ResultHandler {

    public MideaDefaultResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}

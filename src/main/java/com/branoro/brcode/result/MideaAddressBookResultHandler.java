package com.branoro.brcode.result;

import android.app.Activity;

/**
 * Handler the capture screen's callback picks for MideaAddressBook results.
 */
public class MideaAddressBookResultHandler extends ResultHandler {

    public MideaAddressBookResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}

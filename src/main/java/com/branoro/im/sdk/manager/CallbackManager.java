/*
 * Contract for tracking pending requests by sequence number and resolving each one when its result
 * or error arrives.
 */
package com.branoro.im.sdk.manager;

import org.json.JSONObject;

public interface CallbackManager {

    void clear();

    void add(RequestCallbackWrapper wrapper);

    void remove(RequestCallbackWrapper wrapper);

    void update(RequestCallbackWrapper wrapper);

    void handleResult(int sq, String data, JSONObject errObj);

    void handleCache();

}

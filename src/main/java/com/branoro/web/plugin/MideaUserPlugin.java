package com.branoro.web.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the user plug-ins. Subclasses serve the actions; {@link #customUser(JSONObject)} lets a
 * subclass add its own fields to a user object before it reaches the page.
 */
public class MideaUserPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    protected void customUser(JSONObject appUser) {
    }
}

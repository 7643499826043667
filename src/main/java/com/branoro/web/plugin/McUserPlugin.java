/*
 * Reuses every ConnectUserPlugin action and overrides customUser with an empty body.
 */
package com.branoro.web.plugin;

import org.json.JSONObject;

public class McUserPlugin extends ConnectUserPlugin {

    @Override
    protected void customUser(JSONObject appUser) {
    }
}

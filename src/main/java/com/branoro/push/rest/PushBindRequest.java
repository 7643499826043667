/*
 * Gson body built through setters only. Fields never set stay null, and Gson by default leaves
 * null fields out of the JSON it writes.
 */
package com.branoro.push.rest;

/**
 * JSON body of the push bind call: {"alias": ..., "android": {"token": ..., "model": ...}}.
 */
public class PushBindRequest {
    private String alias;
    private Android android;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }

    /**
     * Serialized as the nested object under the "android" key, holding the device's token and
     * model.
     */
    public static class Android {
        private String token;
        private String model;

        public void setToken(String token) {
            this.token = token;
        }

        public void setModel(String model) {
            this.model = model;
        }
    }
}

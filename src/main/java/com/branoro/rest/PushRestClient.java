package com.branoro.rest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The push server's bind call as bean.PushBean makes it: the alias with its tags (and a token),
 * relative to the push root URL.
 */
public interface PushRestClient {

    @POST("bind")
    Call<Result> bindRequest(@Body BindRequestEntity request);

    class BindRequestEntity {
        private String alias;
        private Android android;
        private String tags;

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setAndroid(Android android) {
            this.android = android;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public static class Android {
            private String token;

            public void setToken(String token) {
                this.token = token;
            }
        }
    }

    /** Reply: status 0 is success, msg explains. */
    class Result {
        private int status;
        private String msg;

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            return "Result{status=" + status + ", msg='" + msg + "'}";
        }
    }
}

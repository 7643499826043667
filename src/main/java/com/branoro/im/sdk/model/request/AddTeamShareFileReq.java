/*
 * Holds the data for adding a team share file. It is filled through a fluent Builder instead of
 * the BaseInfo envelope, so no cid, sid or sq is set. It has no getters or setters, so its values
 * are fixed once it is built.
 */
package com.branoro.im.sdk.model.request;

import com.google.gson.annotations.SerializedName;
import com.branoro.im.sdk.model.ShareFileInfo;

public class AddTeamShareFileReq {

    private String id;
    private String from;
    private String fApp;
    /**
     * Gson uses the key team_sharefile for this field.
     */
    @SerializedName("team_sharefile")
    private ShareFileInfo teamShareFile;

    private AddTeamShareFileReq(Builder builder) {
        id = builder.id;
        from = builder.from;
        fApp = builder.fApp;
        teamShareFile = builder.teamShareFile;
    }


    public static final class Builder {
        private String id;
        private String from;
        private String fApp;
        private ShareFileInfo teamShareFile;

        public Builder() {
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder from(String val) {
            from = val;
            return this;
        }

        public Builder fApp(String val) {
            fApp = val;
            return this;
        }

        public Builder teamShareFile(ShareFileInfo val) {
            teamShareFile = val;
            return this;
        }

        /**
         * build copies the builder's current values, so later builder calls leave an already built
         * request unchanged, and any field never set stays null.
         */
        public AddTeamShareFileReq build() {
            return new AddTeamShareFileReq(this);
        }
    }
}

/*
 * Builds the team update_team_head request. The constructor sets the fixed cid and sid and takes a
 * sequence number from SqManager. Build then attaches an UpdateTeamHead payload with the team id,
 * the acting account, the app and the head info string.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

/**
 * Request sent with cid "update_team_head" on sid "team", carrying a UpdateTeamHead payload.
 */
public class UpdateTeamHeadReq extends BaseInfo<UpdateTeamHeadReq.UpdateTeamHead> {

    public static final String CID = "update_team_head";

    public static final String SID = "team";

    public UpdateTeamHeadReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * Build, capitalised in this class, makes a fresh request and only then sets its data, so the
     * sq comes from construction and not from the payload.
     */
    public static UpdateTeamHeadReq Build(UpdateTeamHead data) {
        UpdateTeamHeadReq req = new UpdateTeamHeadReq();
        req.setData(data);
        return req;
    }

    public static class UpdateTeamHead {
        private String id;
        private String from;
        /**
         * headinfo is one opaque string; nothing here checks or parses its content.
         */
        private String headinfo;
        private String fApp;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getHeadinfo() {
            return headinfo;
        }

        public void setHeadinfo(String headinfo) {
            this.headinfo = headinfo;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}

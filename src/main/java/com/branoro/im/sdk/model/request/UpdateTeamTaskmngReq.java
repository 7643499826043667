/*
 * Builds the team update_team_taskmng request. The constructor sets the fixed cid and sid and
 * takes a sequence number from SqManager. The static build then attaches an UpdateTeamTaskmng
 * payload with the team id, the acting account, a taskmng_id and the app.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

/**
 * Request sent with cid "update_team_taskmng" on sid "team", carrying a UpdateTeamTaskmng payload.
 */
public class UpdateTeamTaskmngReq extends BaseInfo<UpdateTeamTaskmngReq.UpdateTeamTaskmng> {

    public static final String CID = "update_team_taskmng";

    public static final String SID = "team";

    public UpdateTeamTaskmngReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * build makes a new request, so the sq is drawn before the payload is attached, and the
     * payload plays no part in choosing it.
     */
    public static UpdateTeamTaskmngReq build(UpdateTeamTaskmng data) {
        UpdateTeamTaskmngReq req = new UpdateTeamTaskmngReq();
        req.setData(data);
        return req;
    }

    public static class UpdateTeamTaskmng {
        private String id;
        private String from;
        /**
         * taskmng_id is a string stored as given, with no check for null or empty.
         */
        private String taskmng_id;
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

        public String getTaskmng_id() {
            return taskmng_id;
        }

        public void setTaskmng_id(String taskmng_id) {
            this.taskmng_id = taskmng_id;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}

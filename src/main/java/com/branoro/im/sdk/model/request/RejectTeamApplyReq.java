/*
 * Builds the reject_team_apply request for the team sid, with a RejectTeamApply payload of from,
 * fApp, to, toApp, id and ps. Its fields match PassTeamApply except that it has no nickname field.
 * The constructor sets the cid, the sid and an sq from SqManager, and build attaches the payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class RejectTeamApplyReq extends BaseInfo<RejectTeamApplyReq.RejectTeamApply> {


    public static final String CID = "reject_team_apply";

    public static final String SID = "team";


    public RejectTeamApplyReq() {
        setCid(CID);
        setSid(SID);
        // The sq is drawn at construction time, so it is already set before build attaches any
        // data.
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static RejectTeamApplyReq build(RejectTeamApply rejectTeamApply) {
        RejectTeamApplyReq req = new RejectTeamApplyReq();
        req.setData(rejectTeamApply);
        return req;
    }


    public static class RejectTeamApply {
        private String from;
        private String id;
        /**
         * Each of the six payload fields is a String left null until its setter runs, and no
         * setter checks or trims its input.
         */
        private String to;
        private String fApp;
        private String toApp;
        private String ps;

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

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getPs() {
            return ps;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }

        public String getToApp() {
            return toApp;
        }

        public void setToApp(String toApp) {
            this.toApp = toApp;
        }
    }
}

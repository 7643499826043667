/*
 * Builds the leave_team request for the team sid, wrapping a LeaveTeam payload of from, id and
 * fApp. The constructor sets the cid and sid tags and draws an sq from SqManager, and build
 * attaches the payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class LeaveTeamReq extends BaseInfo<LeaveTeamReq.LeaveTeam> {

    public static final String CID = "leave_team";

    public static final String SID = "team";


    public LeaveTeamReq() {
        setCid(CID);
        setSid(SID);
        // Every LeaveTeamReq, even one made directly rather than through build, uses up one
        // generateSq call here.
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static LeaveTeamReq build(LeaveTeam leaveTeam) {
        LeaveTeamReq req = new LeaveTeamReq();
        req.setData(leaveTeam);
        return req;
    }


    public static class LeaveTeam {
        private String from;
        private String id;
        private String fApp;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}

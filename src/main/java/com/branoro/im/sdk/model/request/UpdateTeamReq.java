/*
 * Builds the team update_team request. The constructor sets the fixed cid and sid and takes a
 * sequence number from SqManager, and build wraps an UpdateTeamInfo with the acting account, the
 * app and a TeamInfo object.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.TeamInfo;

/**
 * Request sent with cid "update_team" on sid "team", carrying a UpdateTeamInfo payload.
 */
public class UpdateTeamReq extends BaseInfo<UpdateTeamReq.UpdateTeamInfo> {

    public static final String CID = "update_team";

    public static final String SID = "team";

    public UpdateTeamReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * Named build in lower case here, while several sibling requests name their factory Build.
     */
    public static UpdateTeamReq build(UpdateTeamInfo data) {
        UpdateTeamReq req = new UpdateTeamReq();
        req.setData(data);
        return req;
    }

    public static class UpdateTeamInfo {
        private String from;
        private String fApp;
        /**
         * Unlike its team siblings, this payload has no id field of its own; it holds only from,
         * fApp and the TeamInfo object, kept by reference as set.
         */
        private TeamInfo teamInfo;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }

        public TeamInfo getTeamInfo() {
            return teamInfo;
        }

        public void setTeamInfo(TeamInfo teamInfo) {
            this.teamInfo = teamInfo;
        }
    }
}

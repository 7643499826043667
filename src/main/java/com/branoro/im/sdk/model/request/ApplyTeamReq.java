/*
 * Builds the apply_team request for the team sid, wrapping an ApplyTeam payload in a BaseInfo
 * envelope. The constructor tags the envelope and takes an sq from SqManager, and Build attaches
 * the payload that the caller filled in.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class ApplyTeamReq extends BaseInfo<ApplyTeamReq.ApplyTeam> {


    public static final String CID = "apply_team";

    public static final String SID = "team";


    public ApplyTeamReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * Build is capitalised here, while some sibling requests use build, so callers must match each
     * class's spelling.
     */
    public static ApplyTeamReq Build(ApplyTeam applyTeam) {
        ApplyTeamReq req = new ApplyTeamReq();
        req.setData(applyTeam);
        // No check is made on applyTeam, so whatever is passed, including null, goes straight to
        // setData.
        return req;
    }


    public static class ApplyTeam {
        private String from;
        private String id;
        private String fApp;
        private String nicke_in_team;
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

        public String getNicke_in_team() {
            return nicke_in_team;
        }

        public void setNicke_in_team(String nicke_in_team) {
            this.nicke_in_team = nicke_in_team;
        }
    }
}

/*
 * Builds the dismiss_team request for the team sid, whose DismissTeam payload holds only three
 * strings: id, from and fApp. The constructor sets the cid, the sid and an sq from SqManager, and
 * build attaches the payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class DismissTeamReq extends BaseInfo<DismissTeamReq.DismissTeam> {

    public static final String CID = "dismiss_team";

    public static final String SID = "team";


    public DismissTeamReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * This factory is spelled build in lower case, while classes such as CreateTeamReq use Build.
     */
    public static DismissTeamReq build(DismissTeam dismissTeam) {
        DismissTeamReq req = new DismissTeamReq();
        // The payload is attached unchecked, so a null dismissTeam reaches setData as it is.
        req.setData(dismissTeam);
        return req;
    }


    public static class DismissTeam {
        private String id;
        private String from;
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

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}

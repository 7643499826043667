/*
 * Builds the request that fetches a team's bulletin page by page. The constructor sets the fixed
 * cid and sid and takes a sequence number from SqManager. The static build then wraps a
 * GetTeamBulletin payload with the team id, the sender, the page fields and the app.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

/**
 * Request sent with cid "get_team_bulletin" on sid "team", carrying a GetTeamBulletin payload.
 */
public class GetTeamBulletinReq extends BaseInfo<GetTeamBulletinReq.GetTeamBulletin> {

    public static final String CID = "get_team_bulletin";

    public static final String SID = "team";

    public GetTeamBulletinReq() {
        setCid(CID);
        setSid(SID);
        // The sq is taken when the object is made, not when it is sent, so sending the same
        // instance twice reuses one sq.
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static GetTeamBulletinReq build(GetTeamBulletin data) {
        GetTeamBulletinReq req = new GetTeamBulletinReq();
        req.setData(data);
        return req;
    }

    public static class GetTeamBulletin {
        private String id;
        private String from;
        /**
         * pageno and pagesize are ints that stay 0 when unset; nothing here checks their range.
         */
        private int pageno;
        private int pagesize;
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

        public int getPageno() {
            return pageno;
        }

        public void setPageno(int pageno) {
            this.pageno = pageno;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}

/*
 * Builds the request object for the add_team_bulletin command under the team sid, pairing the
 * BaseInfo envelope with an AddTeamBulletin payload. The no-argument constructor fills in the cid,
 * the sid and an sq from SqManager, and build then attaches the payload. A caller therefore only
 * has to fill the payload through its setters and pass it to build.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.BulletinInfo;

public class AddTeamBulletinReq extends BaseInfo<AddTeamBulletinReq.AddTeamBulletin> {


    public static final String CID = "add_team_bulletin";

    public static final String SID = "team";


    public AddTeamBulletinReq() {
        setCid(CID);
        setSid(SID);
        // The sq comes from the SqManager that MIMClient returns and is drawn once for each
        // constructed request. The result of getManager is dereferenced at once, so a null return
        // makes this constructor throw NullPointerException.
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static AddTeamBulletinReq build(AddTeamBulletin addTeamBulletin) {
        AddTeamBulletinReq req = new AddTeamBulletinReq();
        req.setData(addTeamBulletin);
        return req;
    }


    public static class AddTeamBulletin {
        private String from;
        private String id;
        private String fApp;
        private BulletinInfo team_bulletin;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public BulletinInfo getTeam_bulletin() {
            return team_bulletin;
        }

        public void setTeam_bulletin(BulletinInfo team_bulletin) {
            this.team_bulletin = team_bulletin;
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

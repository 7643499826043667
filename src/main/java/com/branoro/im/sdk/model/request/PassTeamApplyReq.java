/*
 * Builds the pass_team_apply request under the team sid. Its PassTeamApply payload names both a
 * from party and a to party, each with its own app value, plus id, nick_in_team and ps. The
 * constructor sets the cid, the sid and an sq from SqManager, and build attaches the payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class PassTeamApplyReq extends BaseInfo<PassTeamApplyReq.PassTeamApply> {


    public static final String CID = "pass_team_apply";

    public static final String SID = "team";


    public PassTeamApplyReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static PassTeamApplyReq build(PassTeamApply passTeamApply) {
        PassTeamApplyReq req = new PassTeamApplyReq();
        req.setData(passTeamApply);
        return req;
    }


    public static class PassTeamApply {
        private String from;
        private String id;
        /**
         * to and toApp are set separately from from and fApp. Nothing here ties one pair to the
         * other, so the caller must fill each one.
         */
        private String to;
        private String fApp;
        private String toApp;
        /**
         * This payload uses nick_in_team, while ApplyTeam names its field nicke_in_team. The two
         * are separate fields with separate accessors.
         */
        private String nick_in_team;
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

        public String getNick_in_team() {
            return nick_in_team;
        }

        public void setNick_in_team(String nick_in_team) {
            this.nick_in_team = nick_in_team;
        }
    }
}

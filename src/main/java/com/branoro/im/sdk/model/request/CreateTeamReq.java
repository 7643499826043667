/*
 * Builds the create_team request under the team sid. Its CreateTeam payload carries account,
 * appkey and nickname arrays, a ps string and a TeamInfo. The constructor fills the cid, the sid
 * and an sq from SqManager, and Build attaches the payload, so the caller only populates
 * CreateTeam before calling Build.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.TeamInfo;

public class CreateTeamReq extends BaseInfo<CreateTeamReq.CreateTeam> {


    public static final String CID = "create_team";

    public static final String SID = "team";


    public CreateTeamReq() {
        setCid(CID);
        setSid(SID);
        // generateSq is called once for each new request, so a request constructed outside Build
        // still draws an sq even if it is never sent.
        setSq(MIMClient.getManager(SqManager.class).generateSq());


    }

    public static CreateTeamReq Build(CreateTeam createGroup) {
        CreateTeamReq req = new CreateTeamReq();
        req.setData(createGroup);
        return req;
    }


    public static class CreateTeam {
        /**
         * Unlike the other team payloads, CreateTeam has no from, id or fApp field.
         */
        private String[] accounts;
        private String ps;
        private TeamInfo team;
        private String[] account_appkeys;
        private String[] account_nicknames;

        public String[] getAccounts() {
            return accounts;
        }

        public void setAccounts(String[] accounts) {
            this.accounts = accounts;
        }

        public String getPs() {
            return ps;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public TeamInfo getTeam() {
            return team;
        }

        public void setTeam(TeamInfo team) {
            this.team = team;
        }

        public String[] getAccount_appkeys() {
            return account_appkeys;
        }

        public void setAccount_appkeys(String[] account_appkeys) {
            this.account_appkeys = account_appkeys;
        }

        public String[] getAccount_nicknames() {
            return account_nicknames;
        }

        public void setAccount_nicknames(String[] account_nicknames) {
            this.account_nicknames = account_nicknames;
        }
    }
}

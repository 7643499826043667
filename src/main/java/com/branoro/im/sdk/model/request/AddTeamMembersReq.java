/*
 * Builds the add_team_members request under the team sid, carrying an AddTeamMember payload inside
 * a BaseInfo envelope. Construction sets the cid, the sid and an sq from SqManager, and Build then
 * attaches the payload that the caller filled in through the setters. The payload mixes single
 * strings with three string arrays, all held as plain fields with no checks.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class AddTeamMembersReq extends BaseInfo<AddTeamMembersReq.AddTeamMember> {


    public static final String CID = "add_team_members";

    public static final String SID = "team";


    public AddTeamMembersReq() {
        setCid(CID);
        setSid(SID);
        // Each Build call constructs a new request and so triggers exactly one generateSq call.
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static AddTeamMembersReq Build(AddTeamMember addTeamMember) {
        AddTeamMembersReq req = new AddTeamMembersReq();
        req.setData(addTeamMember);
        return req;
    }


    public static class AddTeamMember {
        private String[] accounts;
        private String from;
        private String id;
        /**
         * Like accounts and account_appkeys, this setter stores the caller's array reference, so
         * later edits to that array show up in the payload.
         */
        private String[] account_nicknames;
        private String ps;
        private String fApp;
        private String[] account_appkeys;

        public String[] getAccounts() {
            return accounts;
        }

        public void setAccounts(String[] accounts) {
            this.accounts = accounts;
        }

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

        public String[] getAccount_nicknames() {
            return account_nicknames;
        }

        public void setAccount_nicknames(String[] account_nicknames) {
            this.account_nicknames = account_nicknames;
        }

        public String getPs() {
            return ps;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public String[] getAccount_appkeys() {
            return account_appkeys;
        }

        public void setAccount_appkeys(String[] account_appkeys) {
            this.account_appkeys = account_appkeys;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}

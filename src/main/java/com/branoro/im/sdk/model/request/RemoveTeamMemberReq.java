/*
 * Builds the request that removes members from a team. The constructor sets cid
 * remove_team_members and sid team and takes a sequence number from SqManager. Build then attaches
 * a RemoveTeamMember payload with the team id, the acting account, the app and two account arrays.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

/**
 * Request sent with cid "remove_team_members" on sid "team", carrying a RemoveTeamMember payload.
 */
public class RemoveTeamMemberReq extends BaseInfo<RemoveTeamMemberReq.RemoveTeamMember> {

    public static final String CID = "remove_team_members";

    public static final String SID = "team";

    public RemoveTeamMemberReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * This factory is spelled Build with a capital B, while some sibling requests use build, so
     * callers must use the exact name of each class.
     */
    public static RemoveTeamMemberReq Build(RemoveTeamMember data) {
        RemoveTeamMemberReq req = new RemoveTeamMemberReq();
        req.setData(data);
        return req;
    }

    public static class RemoveTeamMember {
        private String id;
        private String from;
        private String fApp;
        /**
         * The setters store the caller's arrays, not copies, so any change to an array after
         * setAccounts or setAccount_appkeys also changes the payload; nothing here compares the
         * two arrays' lengths or checks them for null.
         */
        private String[] accounts;
        private String[] account_appkeys;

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

        public String[] getAccounts() {
            return accounts;
        }

        public void setAccounts(String[] accounts) {
            this.accounts = accounts;
        }

        public String[] getAccount_appkeys() {
            return account_appkeys;
        }

        public void setAccount_appkeys(String[] account_appkeys) {
            this.account_appkeys = account_appkeys;
        }
    }
}

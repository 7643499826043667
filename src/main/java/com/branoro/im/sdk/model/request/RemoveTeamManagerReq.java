/*
 * Builds the remove_team_managers request under the team sid. Its RemoveTeamManager payload has
 * the same fields as AddTeamManager: accounts, from, id, account_appkeys and fApp. The constructor
 * sets the cid, the sid and an sq from SqManager, and Build attaches the payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class RemoveTeamManagerReq extends BaseInfo<RemoveTeamManagerReq.RemoveTeamManager> {


    public static final String CID = "remove_team_managers";

    public static final String SID = "team";


    public RemoveTeamManagerReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static RemoveTeamManagerReq Build(RemoveTeamManager removeTeamManager) {
        RemoveTeamManagerReq req = new RemoveTeamManagerReq();
        // The payload goes to setData unchecked, so a null removeTeamManager is not rejected here.
        req.setData(removeTeamManager);
        return req;
    }


    public static class RemoveTeamManager {
        /**
         * accounts and account_appkeys keep the caller's array references, so getAccounts and
         * getAccount_appkeys hand back those same arrays, and later edits to them show in the
         * payload.
         */
        private String[] accounts;
        private String from;
        private String id;

        private String[] account_appkeys;
        private String fApp;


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

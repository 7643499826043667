/*
 * Wraps an AddTeamManager payload in a BaseInfo envelope tagged with the add_team_managers cid and
 * the team sid. The constructor sets both tags and an sq from SqManager. The static Build factory,
 * capitalised in this class, creates the request and attaches the payload in one step.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class AddTeamManagerReq extends BaseInfo<AddTeamManagerReq.AddTeamManager> {


    public static final String CID = "add_team_managers";

    public static final String SID = "team";


    public AddTeamManagerReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static AddTeamManagerReq Build(AddTeamManager addTeamManager) {
        AddTeamManagerReq req = new AddTeamManagerReq();
        // The payload is not checked here, so a null argument is passed straight to setData.
        req.setData(addTeamManager);
        return req;
    }


    public static class AddTeamManager {
        /**
         * Arrays are stored by reference: setAccounts keeps the caller's array and getAccounts
         * returns that same array, so changing it after setting also changes the payload.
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

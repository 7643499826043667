/*
 * Builds the refreshOnlineStatus request, the only request here filed under the user sid rather
 * than the team sid. Its payload is two string arrays, users and appkeys. The constructor sets the
 * cid, the sid and an sq from SqManager, and build attaches the payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class RefreshOnlineStatusReq extends BaseInfo<RefreshOnlineStatusReq.RefreshOnlineStatus> {


    public static final String CID = "refreshOnlineStatus";

    public static final String SID = "user";


    public RefreshOnlineStatusReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static RefreshOnlineStatusReq build(RefreshOnlineStatus refreshOnlineStatus) {
        RefreshOnlineStatusReq req = new RefreshOnlineStatusReq();
        req.setData(refreshOnlineStatus);
        return req;
    }


    public static class RefreshOnlineStatus {
        /**
         * Both arrays are stored and returned by reference, so editing a caller's array after
         * setUsers or setAppkeys changes the payload.
         */
        private String[] users;
        private String[] appkeys;


        public String[] getUsers() {
            return users;
        }

        public void setUsers(String[] users) {
            this.users = users;
        }

        public String[] getAppkeys() {
            return appkeys;
        }

        public void setAppkeys(String[] appkeys) {
            this.appkeys = appkeys;
        }
    }
}

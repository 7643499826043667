/*
 * Builds the request that sends the user's own profile. The constructor sets cid update_my_info
 * and sid user and takes a sequence number from SqManager, and build wraps an UpdateMyInfo holding
 * one UserInfo.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.UserInfo;

/**
 * Request sent with cid "update_my_info" on sid "user", carrying a UpdateMyInfo payload.
 */
public class UpdateMyInfoReq extends BaseInfo<UpdateMyInfoReq.UpdateMyInfo> {

    public static final String CID = "update_my_info";

    public static final String SID = "user";

    public UpdateMyInfoReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static UpdateMyInfoReq build(UpdateMyInfo data) {
        UpdateMyInfoReq req = new UpdateMyInfoReq();
        req.setData(data);
        return req;
    }

    public static class UpdateMyInfo {
        private UserInfo user;

        public UserInfo getUser() {
            return user;
        }

        /**
         * The UserInfo is kept by reference, so edits to that object after setUser also change the
         * payload.
         */
        public void setUser(UserInfo user) {
            this.user = user;
        }
    }
}

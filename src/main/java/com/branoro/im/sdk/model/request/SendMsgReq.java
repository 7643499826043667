/*
 * Builds the chat send request. The constructor sets cid msg and sid talk and takes a sequence
 * number from SqManager, and Build wraps a SendMsg holding one IMMessage.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.IMMessage;

/**
 * Request sent with cid "msg" on sid "talk", carrying a SendMsg payload.
 */
public class SendMsgReq extends BaseInfo<SendMsgReq.SendMsg> {

    public static final String CID = "msg";

    public static final String SID = "talk";

    public SendMsgReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static SendMsgReq Build(SendMsg data) {
        SendMsgReq req = new SendMsgReq();
        req.setData(data);
        return req;
    }

    public static class SendMsg {
        /**
         * Holds a single message, so sending several messages means building several requests,
         * each taking its own sq at construction.
         */
        private IMMessage msg;

        public IMMessage getMsg() {
            return msg;
        }

        public void setMsg(IMMessage msg) {
            this.msg = msg;
        }
    }
}

/*
 * Builds the team transfer_manager request. The constructor sets its cid and sid and takes a
 * sequence number from SqManager. Build then attaches a TransferManager payload with the team id,
 * from, to, a leave flag and the app.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

/**
 * Request sent with cid "transfer_manager" on sid "team", carrying a TransferManager payload.
 */
public class TransferManagerReq extends BaseInfo<TransferManagerReq.TransferManager> {

    public static final String CID = "transfer_manager";

    public static final String SID = "team";

    public TransferManagerReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    /**
     * Build creates a new request first, so the sq is drawn in the constructor before any data is
     * attached.
     */
    public static TransferManagerReq Build(TransferManager data) {
        TransferManagerReq req = new TransferManagerReq();
        req.setData(data);
        return req;
    }

    public static class TransferManager {
        private String id;
        private String from;
        private String to;
        /**
         * leave is a primitive boolean, so a flag that was never set reads as false rather than
         * null; its getter is getLeave, not isLeave.
         */
        private boolean leave;
        private String fApp;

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

        public boolean getLeave() {
            return leave;
        }

        public void setLeave(boolean leave) {
            this.leave = leave;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}

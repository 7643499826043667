/*
 * Builds the get_team request for the team sid, wrapping a GetTeamInfo payload of from, id and
 * fApp in a BaseInfo envelope. The constructor sets the tags and an sq from SqManager, and build
 * attaches the payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class GetTeamInfoReq extends BaseInfo<GetTeamInfoReq.GetTeamInfo> {

    public static final String CID = "get_team";

    public static final String SID = "team";


    public GetTeamInfoReq() {
        setCid(CID);
        setSid(SID);
        // The result of getManager is dereferenced straight away, so a null return makes this
        // constructor throw NullPointerException.
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static GetTeamInfoReq build(GetTeamInfo getTeamInfo) {
        GetTeamInfoReq req = new GetTeamInfoReq();
        req.setData(getTeamInfo);
        return req;
    }


    public static class GetTeamInfo {
        private String from;
        private String id;
        private String fApp;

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

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}

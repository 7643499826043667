/*
 * Builds the get_teams request under the team sid, with a GetTeam payload of from, type, timetag
 * and app_key. The constructor sets the cid, the sid and an sq from SqManager, and Build attaches
 * the payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class GetGroupListReq extends BaseInfo<GetGroupListReq.GetTeam> {


    public static final String CID = "get_teams";

    public static final String SID = "team";


    public GetGroupListReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static GetGroupListReq Build(GetTeam getTeam) {
        GetGroupListReq req = new GetGroupListReq();
        req.setData(getTeam);
        return req;
    }


    public static class GetTeam {
        private String from;
        /**
         * type starts as group on every new GetTeam, so callers that never call setType still send
         * that value. setType can replace it, including with null.
         */
        private String type = "group";
        /**
         * timetag is kept as a String rather than a number, and it stays null until setTimetag is
         * called.
         */
        private String timetag;
        private String app_key;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTimetag() {
            return timetag;
        }

        public void setTimetag(String timetag) {
            this.timetag = timetag;
        }

        public String getApp_key() {
            return app_key;
        }

        public void setApp_key(String app_key) {
            this.app_key = app_key;
        }
    }
}

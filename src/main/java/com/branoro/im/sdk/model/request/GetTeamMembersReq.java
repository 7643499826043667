/*
 * Builds the get_team_members request under the team sid, with a GetTeamMember payload of id,
 * from, a time tag and fApp. The constructor sets the cid, the sid and an sq from SqManager, and
 * Build attaches the payload.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class GetTeamMembersReq extends BaseInfo<GetTeamMembersReq.GetTeamMember> {

    public static final String CID = "get_team_members";

    public static final String SID = "team";


    public GetTeamMembersReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static GetTeamMembersReq Build(GetTeamMember getTeamMember) {
        GetTeamMembersReq req = new GetTeamMembersReq();
        // setData receives the argument without any check.
        req.setData(getTeamMember);
        return req;
    }


    public static class GetTeamMember {
        private String id;
        private String from;
        /**
         * This field is held as a String and stays null until setTimeTag is called. Its name is in
         * camel case, unlike the timetag field in GetGroupListReq.
         */
        private String timeTag;//上次同步群成员时间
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

        public String getTimeTag() {
            return timeTag;
        }

        public void setTimeTag(String timeTag) {
            this.timeTag = timeTag;
        }

        public String getfApp() {
            return fApp;
        }

        public void setfApp(String fApp) {
            this.fApp = fApp;
        }
    }
}

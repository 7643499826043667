/*
 * Builds the check_team_sharefile_exist request under the team sid, whose payload is just a team
 * id and a task id. Unlike the other requests, build takes the two strings directly and creates
 * the Data object itself.
 */
package com.branoro.im.sdk.model.request;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;

public class CheckFileExistReq extends BaseInfo<CheckFileExistReq.Data> {


    public static final String CID = "check_team_sharefile_exist";

    public static final String SID = "team";


    public CheckFileExistReq() {
        setCid(CID);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static CheckFileExistReq build(String teamId, String taskId) {
        CheckFileExistReq req = new CheckFileExistReq();
        // Both arguments are Strings, so swapping teamId and taskId still compiles but sends each
        // value under the other's name. teamId always goes to team_id and taskId to task_id.
        Data data = new Data(teamId, taskId);
        req.setData(data);
        return req;
    }


    public static class Data {
        private String team_id;
        private String task_id;

        public Data(String team_id, String task_id) {
            this.team_id = team_id;
            this.task_id = task_id;
        }

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }
    }
}

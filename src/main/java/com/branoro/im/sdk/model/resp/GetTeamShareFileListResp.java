package com.branoro.im.sdk.model.resp;

/**
 * Reply of team/get_team_sharefile_list.
 */
public class GetTeamShareFileListResp {
}

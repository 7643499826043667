package com.branoro.im.sdk.model.request;

/**
 * Data of team/get_team_sharefile_list.
 */
public class GetTeamShareFileListReq {
}

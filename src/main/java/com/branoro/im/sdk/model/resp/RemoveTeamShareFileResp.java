package com.branoro.im.sdk.model.resp;

/**
 * Reply of team/remove_team_sharefile.
 */
public class RemoveTeamShareFileResp {
}

package com.branoro.im.sdk.model.request;

/**
 * Data of team/remove_team_sharefile.
 */
public class RemoveTeamShareFileReq {
}

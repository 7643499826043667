package com.branoro.web;

import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.web.cb.ITeamCreateCallback;

// Groups of the IM client in the main process.
interface IIM {
    void createGroup(in String[] uids, String discussionName, String teammngId, ITeamCreateCallback callback);
    TeamInfo getTeamInfo(String sid);
}

package com.branoro.web.cb;

import com.branoro.im.sdk.model.TeamInfo;

// The group that createGroup made, or null.
interface ITeamCreateCallback {
    void call(in TeamInfo teamInfo);
}

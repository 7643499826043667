/*
 * Binder stub for group chat operations requested by another process. createGroup turns the uids
 * into IM member identifiers, then creates the group through SyncImBean with a random head picture
 * and the current map uid as creator. In the asynchronous callback it reports the TeamInfo to the
 * remote caller first. If a non-empty teammngId was given, it then links the new team to that id
 * on the server and records it on the TeamInfo.
 */
package com.branoro.web.impl;

import android.os.RemoteException;
import android.text.TextUtils;

import com.branoro.bean.SessionBean;
import com.branoro.bean.SyncImBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.utils.GroupUtil;
import com.branoro.web.IIM;
import com.branoro.web.cb.ITeamCreateCallback;

import java.util.ArrayList;
import java.util.List;

public class IIMImpl extends IIM.Stub {

    @Override
    public void createGroup(String[] uids, String discussionName, final String teammngId, final ITeamCreateCallback callback) throws RemoteException {
        List<UserIdentifierInfo> members = new ArrayList<>();
        // uids must be non-null. Each uid is paired with the IM app key, so all members are
        // assumed to belong to the current app.
        for (int i = 0; i < uids.length; i++) {
            UserIdentifierInfo userIdentifierInfo = UserIdentifierInfo.ConstantPool.obtain(uids[i], MIMClient.getAppKey());
            members.add(userIdentifierInfo);
        }

        SyncImBean.createGroup(members, GroupUtil.randomHeadPic(), MapSDK.getUid(), discussionName, new SyncImBean.Callback<TeamInfo>() {
            @Override
            public void call(TeamInfo teamInfo) {
                try {
                    // A null teamInfo is still forwarded to the caller, but in that case no task
                    // link is attempted.
                    callback.call(teamInfo);
                    if (teamInfo != null && !TextUtils.isEmpty(teammngId)) {
                        // Skipped when teammngId is null or empty, so groups created without one
                        // have no task manager id.
                        MIMClient.getManager(GroupChatManager.class).updateTeamTaskmng(teamInfo.getTeam_id(), MapSDK.getUid(), teammngId);
                        teamInfo.setTaskmng_id(teammngId);
                    }
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            }
        });
    }

    @Override
    public TeamInfo getTeamInfo(String sid) throws RemoteException {
        return SessionBean.getInstance().getTeamInfo(sid);
    }
}

package com.branoro.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.events.RefreshHomeUnreadEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.events.JsonHandlerEvent;
import com.branoro.im.sdk.events.MessageReceivedEvent;
import com.branoro.im.sdk.events.OffMessageReceivedEvent;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.SessionFilterType;
import com.branoro.map.sdk.MapSDK;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The session list of the logged-in user (table Session of the IM database): every message the IM
 * layer receives, live or from the offline sync, lands in the session of its sid with the last
 * message and an unread count, and a SessionChangeEvent tells the lists.
 */
public class SessionBean {
    public static final String SCENE_TEAM = "team_g";
    private static SessionBean instance;
    private SessionFilterType sessionFilterType = SessionFilterType.ALL;

    /**
     * Locks the bus, not this class: a sticky event's subscriber can get here while the bus is
     * locked for its registration, and another thread in here would wait for the bus.
     */
    public static SessionBean getInstance() {
        EventBus bus = EventBus.getDefault();
        synchronized (bus) {
            if (instance == null) {
                instance = new SessionBean();
            }
            if (!bus.isRegistered(instance)) {
                bus.register(instance);
            }
            return instance;
        }
    }

    private Dao<IMSession, Integer> dao() throws SQLException {
        return IMSQLiteOpenHelper.getHelper().getSessionDao();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageReceivedEvent event) {
        saveMessages(event.getList());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(OffMessageReceivedEvent event) {
        saveMessages(event.getList());
    }

    /**
     * The IM server's push of a new team this user belongs to: the team is stored with its
     * creation message, which opens its session, and TeamCreatedEvent goes out. A passed
     * application to join (pass_team_apply) stores the team and opens its session likewise, and
     * TeamJoinEvent goes out.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(JsonHandlerEvent event) {
        boolean join = TextUtils.equals(event.getCid(), "pass_team_apply");
        if (!TextUtils.equals(event.getSid(), "team") || !TextUtils.equals(event.getCid(), "create_team") && !join) {
            return;
        }
        try {
            TeamInfo teamInfo = new Gson().fromJson(new JSONObject(event.getData()).getJSONObject("team").toString(), TeamInfo.class);
            teamInfo.modifyTime();
            // a team already stored was announced by the group server's reply (created by departments)
            boolean known;
            synchronized (DaoFactory.getTeamInfoDao()) {
                known = DaoFactory.getTeamInfoDao().queryForTeamId(teamInfo.getTeam_id()) != null;
                if (!known) {
                    DaoFactory.getTeamInfoDao().create(teamInfo);
                }
            }
            if (!join) {
                MIMClient.getManager(MessageManager.class).createTeamMsg(teamInfo);
            }
            IMMessage message = new IMMessage();
            message.setScene(SCENE_TEAM);
            message.setSId(teamInfo.getTeam_id());
            message.setIsLocalRead(1);
            // a new team's session opens at its creation, before the team's first message
            message.setTimestamp(join || teamInfo.getCreated_at() == 0 ? System.currentTimeMillis() : teamInfo.getCreated_at());
            EventBus.getDefault().post(new SessionChangeEvent(saveMessage(message)));
            if (join) {
                MIMClient.getManager(EventManager.class).postTeamJoinEvent(teamInfo, message);
                return;
            }
            if (!known) {
                MIMClient.getManager(EventManager.class).postTeamCreatedEvent(teamInfo);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private void saveMessages(List<IMMessage> messages) {
        if (messages == null) {
            return;
        }
        for (IMMessage message : messages) {
            try {
                EventBus.getDefault().post(new SessionChangeEvent(saveMessage(message)));
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        EventBus.getDefault().post(new RefreshHomeUnreadEvent(getUnreadCount()));
    }

    /**
     * Puts the message into its session: the other party's name for a one-to-one session, the
     * team's name for a team session; a message from someone else counts as unread.
     */
    synchronized IMSession saveMessage(IMMessage message) throws SQLException {
        String me = MapSDK.getUid();
        boolean mine = TextUtils.equals(message.getFId(), me);
        String sid = !TextUtils.isEmpty(message.getSId()) ? message.getSId() : (mine ? message.getToId() : message.getFId());
        IMSession session = querySession(sid);
        if (session == null) {
            session = new IMSession();
            session.setSid(sid);
        }
        if (TextUtils.equals(message.getScene(), SCENE_TEAM)) {
            session.setGroupId(sid);
            TeamInfo teamInfo = getTeamInfo(sid);
            if (teamInfo != null && !TextUtils.isEmpty(teamInfo.getName())) {
                session.setName(teamInfo.getName());
            } else if (TextUtils.isEmpty(session.getName())) {
                session.setName(sid);
            }
        } else {
            session.setUid(mine ? message.getToId() : message.getFId());
            if (!mine && !TextUtils.isEmpty(message.getFName())) {
                session.setName(message.getFName());
            } else if (TextUtils.isEmpty(session.getName())) {
                session.setName(session.getUid());
            }
        }
        if (!mine && message.getIsLocalRead() == 0) {
            session.setUnread(session.getUnread() + 1);
        }
        setLastMessage(session, message);
        dao().createOrUpdate(session);
        int aidType = aidTypeOf(sid);
        if (aidType != session.getAidType()) {
            session.setAidType(aidType);
            dao().update(session);
        }
        if (aidType != 0) {
            EventBus.getDefault().post(new SessionChangeEvent(saveAidMessage(aidType, message, !mine && message.getIsLocalRead() == 0)));
        }
        return session;
    }

    /** Frames are handled on several threads: a message older than the session's last one only shows the session. */
    private static void setLastMessage(IMSession session, IMMessage message) {
        session.setShown(true);
        long time = message.getTimestamp() > 0 ? message.getTimestamp() : System.currentTimeMillis();
        if (time < session.getLast()) {
            return;
        }
        session.setLast(time);
        HashMap<String, String> extra = session.getExtraMap();
        extra.put(IMSession.COLUMN_SESSION_EXTRA_MESSAGE, new Gson().toJson(message));
        session.setExtra(new Gson().toJson(extra));
        session.setMessage(message);
    }

    /** 1 when the user keeps this team in the group assistant, 2 for a service number kept in the service-number assistant. */
    private static int aidTypeOf(String sid) {
        if (SettingBean.getInstance().inGroupAid(sid)) {
            return 1;
        }
        return SettingBean.getInstance().inSNAid(sid) ? 2 : 0;
    }

    /** The assistant's own row of the main list carries the newest message of its sessions and their unread count. */
    private IMSession saveAidMessage(int aidType, IMMessage message, boolean unread) throws SQLException {
        String sid = aidType == 1 ? "group_aid" : "sn_aid";
        IMSession aid = querySession(sid);
        if (aid == null) {
            aid = new IMSession();
            aid.setSid(sid);
        }
        aid.setName(MIMClient.getContext().getString(aidType == 1 ? R.string.session_group_aid : R.string.session_sn_aid));
        if (unread) {
            aid.setUnread(aid.getUnread() + 1);
        }
        setLastMessage(aid, message);
        dao().createOrUpdate(aid);
        return aid;
    }

    public IMSession querySession(String sid) throws SQLException {
        List<IMSession> list = dao().queryForEq(IMSession.COLUMN_SESSION_SID, sid);
        if (list.isEmpty()) {
            return null;
        }
        list.get(0).serial();
        return list.get(0);
    }

    /**
     * The shown sessions, top ones first, then the newest. 0: all of them; 1: the team sessions.
     */
    public List<IMSession> queryForShow(int type) throws SQLException {
        List<IMSession> result = new ArrayList<>();
        for (IMSession session : dao().queryForEq(IMSession.COLUMN_SESSION_SHOWN, true)) {
            if (type == 1 && TextUtils.isEmpty(session.getGroupId())) {
                continue;
            }
            session.serial();
            result.add(session);
        }
        Collections.sort(result);
        return result;
    }

    /** The shown sessions that belong to the aid of the given type (1 group, 2 service number). */
    public List<IMSession> queryForAid(int aidType) throws SQLException {
        List<IMSession> result = new ArrayList<>();
        for (IMSession session : queryForShow(0)) {
            if (session.getAidType() == aidType) {
                result.add(session);
            }
        }
        return result;
    }

    public int getUnreadCount() {
        int count = 0;
        try {
            for (IMSession session : queryForShow(0)) {
                if (session.getAidType() == 0) {
                    count += session.getUnread();
                }
            }
        } catch (SQLException e) {
            MLog.e(e);
        }
        return count;
    }

    /** The aid's own unread list is read: its sessions count as seen. */
    public void clearAidUnReadList(int aidType) {
        try {
            IMSession aid = querySession(aidType == 1 ? "group_aid" : "sn_aid");
            if (aid != null && aid.getUnread() != 0) {
                updateColumn(aid.getSid(), IMSession.COLUMN_UNREAD, 0);
            }
            for (IMSession session : queryForAid(aidType)) {
                if (session.getUnread() != 0) {
                    updateColumn(session.getSid(), IMSession.COLUMN_UNREAD, 0);
                }
            }
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    public void updateSessionNameBySid(String sid, String name) {
        try {
            updateColumn(sid, IMSession.COLUMN_SESSION_NAME, name);
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    /**
     * One column of the session: the whole row written back from a copy read earlier could undo a
     * message that another thread saved meanwhile.
     */
    private void updateColumn(String sid, String column, Object value) throws SQLException {
        UpdateBuilder<IMSession, Integer> update = dao().updateBuilder();
        update.updateColumnValue(column, value).where().eq(IMSession.COLUMN_SESSION_SID, sid);
        update.update();
    }

    public TeamInfo getTeamInfo(String sid) {
        try {
            return MIMClient.getManager(GroupChatManager.class).getTeamInfoLocal(sid);
        } catch (Exception e) {
            MLog.e(e);
            return null;
        }
    }

    public SessionFilterType getSessionFilterType() {
        return sessionFilterType;
    }

    public void setSessionFilterType(SessionFilterType sessionFilterType) {
        this.sessionFilterType = sessionFilterType;
    }
}

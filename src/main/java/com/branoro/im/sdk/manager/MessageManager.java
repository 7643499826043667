package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;

import java.util.List;

/**
 * Local store of messages (table Message of the account's database).
 */
public interface MessageManager {
    /**
     * Inserts the message, or updates the stored one with the same id.
     */
    void createOrUpdate(IMMessage message);

    /**
     * Stores the "group created" notice of a new team.
     */
    void createTeamMsg(TeamInfo teamInfo);

    long countByBody(String msgBody);

    void clearAllMessage();

    /**
     * The visible messages of a session, newest first.
     */
    List<IMMessage> query(String sid, int limit, int offset);

    IMMessage queryByMid(String mid);

    /**
     * Marks every message of the session read (isUnread false) or unread.
     */
    void update(String sid, boolean isUnread);

    int remove(IMMessage message);
}

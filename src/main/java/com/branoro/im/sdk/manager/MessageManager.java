package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;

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
}

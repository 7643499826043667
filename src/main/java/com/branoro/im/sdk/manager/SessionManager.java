package com.branoro.im.sdk.manager;

/**
 * Local list of conversations (table Session).
 */
public interface SessionManager {
    void delete();

    /**
     * Uids of the latest conversations, newest first, joined with ",".
     */
    String getLastUidString();
}

package com.branoro.im.sdk.manager;

/**
 * Local list of conversations (table Session).
 */
public interface SessionManager {
    void delete();

    /**
     * Uids of the latest conversations, newest first, each followed by ";" ("a;b;"), as the org
     * search's priority and the chooser's common contacts read them.
     */
    String getLastUidString();
}

/*
 * Declares saving, checking and reading back previously used usernames.
 */
package com.branoro.im.sdk.manager;


public interface LoginHistoryManager {
    void save(String username);
    boolean exists(String username);
    String getLastUser();
}

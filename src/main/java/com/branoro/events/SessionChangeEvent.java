package com.branoro.events;

import com.branoro.im.sdk.model.IMSession;

/**
 * A session row changed (or, with a null session, the whole list). onlyMain limits the refresh
 * to the main session list.
 */
public class SessionChangeEvent {
    private IMSession session;
    private boolean onlyMain;

    public SessionChangeEvent(IMSession session) {
        this.session = session;
    }

    public IMSession getSession() {
        return session;
    }

    public boolean isOnlyMain() {
        return onlyMain;
    }

    public void setOnlyMain(boolean onlyMain) {
        this.onlyMain = onlyMain;
    }
}

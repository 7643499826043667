/*
 * Plain holder for one more-mode flag, which stays false until setMoreMode is called.
 */
package com.branoro.events;

public class ChatMoreEvent {

    private boolean isMoreMode;

    public boolean isMoreMode() {
        return isMoreMode;
    }

    public void setMoreMode(boolean moreMode) {
        isMoreMode = moreMode;
    }
}

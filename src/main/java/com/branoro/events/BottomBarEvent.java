package com.branoro.events;

/** Posted by a module page (common plug-in) to hide or show the main screen's bottom bar. */
public class BottomBarEvent {

    private final boolean show;

    public BottomBarEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}

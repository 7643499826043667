package com.branoro.events;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows or hides the loading dialog of the screen in front (McBaseActivity handles it).
 */
public class ShowLoadingDialogEvent {

    private final boolean show;

    public ShowLoadingDialogEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    public static void hideLoading() {
        EventBus.getDefault().post(new ShowLoadingDialogEvent(false));
    }
}

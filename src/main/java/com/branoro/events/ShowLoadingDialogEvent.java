package com.branoro.events;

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

    /** The event that hides the loading dialog. */
    public static ShowLoadingDialogEvent hideLoading() {
        return new ShowLoadingDialogEvent(false);
    }
}

/*
 * Carries the offline messages as one list passed to the constructor; the list is held by
 * reference, so later changes to it are visible.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;
import java.util.List;

/**
 * Messages received while offline.
 */
public class OffMessageReceivedEvent {
    private List<IMMessage> list;

    public OffMessageReceivedEvent(List<IMMessage> list) {
        this.list = list;
    }

    public List<IMMessage> getList() {
        return list;
    }

    public void setList(List<IMMessage> list) {
        this.list = list;
    }
}

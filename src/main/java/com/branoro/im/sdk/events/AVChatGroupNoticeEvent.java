/*
 * Carries one IMMessage, set by the constructor and replaceable through setMessage; the event has
 * no other state.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.IMMessage;

/**
 * An audio/video chat notice of a group.
 */
public class AVChatGroupNoticeEvent {
    private IMMessage message;

    public AVChatGroupNoticeEvent(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}

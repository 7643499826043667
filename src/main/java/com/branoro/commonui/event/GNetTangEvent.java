package com.branoro.commonui.event;

/**
 * Events of the conference (call) module.
 */
public class GNetTangEvent {

    /** Open a one-to-one chat from a call. */
    public static class SingleChatEvent {
    }

    /** Open a group chat from a call. */
    public static class GroupChatEvent {
    }

    /** Members were added to a group call. */
    public static class GroupMemberAddEvent {
    }

    /** A one-to-one call turned into a group call. */
    public static class SingleChangeGroupEvent {
    }
}

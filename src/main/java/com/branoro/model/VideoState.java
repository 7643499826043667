package com.branoro.model;

/**
 * Where a video message's file is: on the device, downloading, not yet fetched, or refused by the
 * file server.
 */
public class VideoState {
    public enum StateType {
        EXIST, DOWNLOAD, NO_EXIST, FILE_NO_PERMISSION
    }

    private final StateType stateType;

    public VideoState(StateType stateType) {
        this.stateType = stateType;
    }

    public StateType getStateType() {
        return stateType;
    }
}

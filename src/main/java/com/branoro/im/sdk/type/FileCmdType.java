/*
 * Maps the command byte of a file-socket payload to a constant and back; requests take odd values
 * and their responses the next even one, with IMFileState as 7.
 */
package com.branoro.im.sdk.type;

/**
 * Command byte of a file-socket payload ([sq 2 bytes][cmd 1 byte][protobuf]).
 */
public enum FileCmdType {
    IMSendFileReq((byte) 1),
    IMSendFileRsp((byte) 2),
    IMReceiveFileReq((byte) 3),
    IMReceiveFileRsp((byte) 4),
    IMFilePullDataReq((byte) 5),
    IMFilePullDataRsp((byte) 6),
    IMFileState((byte) 7);

    private final byte value;

    FileCmdType(byte value) {
        this.value = value;
    }

    public byte getByte() {
        return value;
    }

    /**
     * Unknown bytes give null.
     */
    public static FileCmdType valueOf(byte value) {
        for (FileCmdType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}

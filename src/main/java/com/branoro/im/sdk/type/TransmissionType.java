package com.branoro.im.sdk.type;

/**
 * Frame type, the first byte of every frame on the IM and file sockets.
 */
public enum TransmissionType {
    JSON((byte) 0x01),
    JSON_ENCRYPT((byte) 0x02),
    HEARTBEAT_REQ((byte) 0x03),
    HEARTBEAT_RSP((byte) 0x04),
    NEGOTIATE_REQ((byte) 0x05),
    NEGOTIATE_RSP((byte) 0x06),
    PB((byte) 0x07);

    private final byte value;

    TransmissionType(byte value) {
        this.value = value;
    }

    public byte getByte() {
        return value;
    }

    /**
     * Unknown bytes give null.
     */
    public static TransmissionType valueOf(byte value) {
        for (TransmissionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}

package com.branoro.im.sdk.utils;

import com.google.protobuf.MessageLite;
import com.branoro.im.sdk.type.FileCmdType;

/**
 * Payload of a file-socket frame: sq (2 bytes, big-endian), command byte, protobuf message.
 */
public class FileDataByteUtil {

    public static byte[] toFileData(int sq, FileCmdType type, MessageLite msgLite) {
        byte[] pb = msgLite.toByteArray();
        byte[] data = new byte[pb.length + 3];
        data[0] = (byte) ((sq >> 8) & 0xFF);
        data[1] = (byte) (sq & 0xFF);
        data[2] = type.getByte();
        System.arraycopy(pb, 0, data, 3, pb.length);
        return data;
    }
}

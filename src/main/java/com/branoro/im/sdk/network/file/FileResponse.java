/*
 * Parses one inbound file-socket frame once, on construction, into its frame type and a copy of
 * its payload; the check bytes after the payload are not read.
 */
package com.branoro.im.sdk.network.file;

import com.branoro.im.sdk.type.TransmissionType;

import java.util.Arrays;

/**
 * One inbound file-socket frame: [type 1][length 4 BE][payload][2 check bytes, unused].
 */
public class FileResponse {
    private final TransmissionType type;
    private final byte[] data;

    public FileResponse(byte[] frame) {
        type = TransmissionType.valueOf(frame[0]);
        // The four length bytes are joined big-endian and unsigned per byte, e.g. {0x00, 0x00,
        // 0x01, 0x02} gives 258, so the payload is frame[5..263).
        int length = ((frame[1] & 0xFF) << 24) | ((frame[2] & 0xFF) << 16) | ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF);
        data = Arrays.copyOfRange(frame, 5, 5 + length);
    }

    public TransmissionType getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}

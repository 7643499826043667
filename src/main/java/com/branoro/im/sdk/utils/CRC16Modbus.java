package com.branoro.im.sdk.utils;

/**
 * CRC-16/MODBUS: initial value 0xFFFF, reflected polynomial 0xA001.
 */
public class CRC16Modbus {
    private int crc = 0xFFFF;

    public void reset() {
        crc = 0xFFFF;
    }

    public void update(byte[] data, int offset, int len) {
        for (int i = offset; i < offset + len; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
    }

    /**
     * {low byte, high byte}; the frame carries them high byte first.
     */
    public byte[] getCrcBytes() {
        return new byte[]{(byte) (crc & 0xFF), (byte) ((crc >> 8) & 0xFF)};
    }
}

package com.branoro.im.sdk.manager;

/**
 * Sends frames on the IM connection.
 */
public interface ChatManager {
    /**
     * Throws IMSocketException when the connection is not open.
     */
    void sendBytes(byte[] data);
}

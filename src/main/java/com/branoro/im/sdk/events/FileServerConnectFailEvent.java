package com.branoro.im.sdk.events;

import com.branoro.im.sdk.network.file.FileSocketClient;

/**
 * Posted when a connection to the file server closed or could not be made.
 */
public class FileServerConnectFailEvent {
    private final FileSocketClient client;

    public FileServerConnectFailEvent(FileSocketClient client) {
        this.client = client;
    }

    public FileSocketClient getClient() {
        return client;
    }
}

package com.branoro.im.sdk.model;

/**
 * Server addresses handed out to the app; a ServerEntity is one host and port.
 */
public class ServerInfo {

    public static class ServerEntity {

        private String ip;
        private int port;

        public ServerEntity(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }
    }
}

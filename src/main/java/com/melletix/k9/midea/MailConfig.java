package com.melletix.k9.midea;

/**
 * The mail server config the backend hands out (sysconfig/getEmailConfig), as the mail setup reads
 * it: the store type ("exchange", "imap", "pop3"), incoming and outgoing server, port and security
 * (a ConnectionSecurity name), and the mail domain.
 */
public class MailConfig {
    private String type;
    private String receiveServer;
    private int receivePort;
    private String receiveSecurity;
    private String sendServer;
    private int sendPort;
    private String sendSecurity;
    private String domain;

    public String getType() {
        return type;
    }

    public String getReceiveServer() {
        return receiveServer;
    }

    public int getReceivePort() {
        return receivePort;
    }

    public String getReceiveSecurity() {
        return receiveSecurity;
    }

    public String getSendServer() {
        return sendServer;
    }

    public int getSendPort() {
        return sendPort;
    }

    public String getSendSecurity() {
        return sendSecurity;
    }

    public String getDomain() {
        return domain;
    }
}

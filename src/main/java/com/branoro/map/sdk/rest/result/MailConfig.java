package com.branoro.map.sdk.rest.result;

/**
 * The data of sysconfig/getEmailConfig; the mail screens read it as JSON text.
 */
public class MailConfig {
    public String type;
    public String receiveServer;
    public int receivePort;
    public String receiveSecurity;
    public String sendServer;
    public int sendPort;
    public String sendSecurity;
    public String domain;
}

/*
 * Holds one server's connection settings in final fields: protocol type, host, port, security,
 * auth method, credentials and an optional client certificate alias. Each type carries a plain and
 * a TLS default port, and newPassword returns a changed copy instead of editing this object.
 */
package com.melletix.k9.mail;

/** Where and how to reach one mail server. */
public class ServerSettings {
    public enum Type {
        /**
         * The first number is defaultPort, the second defaultTlsPort.
         */
        IMAP(143, 993),
        SMTP(587, 465),
        POP3(110, 995),
        MideaExchange(80, 443);

        public final int defaultPort;
        public final int defaultTlsPort;

        Type(int defaultPort, int defaultTlsPort) {
            this.defaultPort = defaultPort;
            this.defaultTlsPort = defaultTlsPort;
        }
    }

    public final Type type;
    public final String host;
    public final int port;
    public final ConnectionSecurity connectionSecurity;
    public final AuthType authenticationType;
    public final String username;
    public final String password;
    public final String clientCertificateAlias;

    public ServerSettings(Type type, String host, int port, ConnectionSecurity connectionSecurity,
            AuthType authenticationType, String username, String password, String clientCertificateAlias) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.connectionSecurity = connectionSecurity;
        this.authenticationType = authenticationType;
        this.username = username;
        this.password = password;
        this.clientCertificateAlias = clientCertificateAlias;
    }

    public ServerSettings newPassword(String newPassword) {
        // Every other field is carried over, so holders of the old object keep the old password.
        return new ServerSettings(type, host, port, connectionSecurity, authenticationType, username,
                newPassword, clientCertificateAlias);
    }
}

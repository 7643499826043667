/*
 * Holds the exchange store's host, port, security mode, credentials and certificate alias as
 * ServerSettings, always tagged with its own fixed server Type.
 */
package com.melletix.k9.mail.store.exchange;

import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;

public class ExchangeStoreSettings extends ServerSettings
{
    public ExchangeStoreSettings(String host, int port, ConnectionSecurity connectionSecurity,
            AuthType authenticationType, String username, String password,
            String clientCertificateAlias) {
        super(Type.MideaExchange, host, port, connectionSecurity, authenticationType, username, password,
              clientCertificateAlias);
    }

    @Override
    public ServerSettings newPassword(String newPassword) {
        return new ExchangeStoreSettings(host, port, connectionSecurity, authenticationType,
                username, newPassword, clientCertificateAlias);
    }
}

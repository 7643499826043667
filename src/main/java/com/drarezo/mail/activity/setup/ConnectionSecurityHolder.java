/*
 * Pairs a connection security setting with the app's resources so that toString gives a display
 * label. NONE, STARTTLS_REQUIRED and SSL_TLS_REQUIRED map to string resources, and any other value
 * shows its enum name.
 */
package com.drarezo.mail.activity.setup;

import android.content.res.Resources;

import com.melletix.k9.mail.ConnectionSecurity;
import com.drarezo.mail.R;

class ConnectionSecurityHolder {
    final ConnectionSecurity connectionSecurity;
    private final Resources resources;

    public ConnectionSecurityHolder(ConnectionSecurity connectionSecurity,
            Resources resources) {
        this.connectionSecurity = connectionSecurity;
        this.resources = resources;
    }

    @Override
    public String toString() {
        int resourceId = resourceId();
        return resourceId == 0 ? connectionSecurity.name() : resources.getString(resourceId);
    }

    /**
     * Returns zero for values without a label, which toString takes as the cue to use name()
     * instead of a resource lookup.
     */
    private int resourceId() {
        int resourceId;
        switch (connectionSecurity) {
            case NONE:
                resourceId = R.string.account_setup_incoming_security_none_label;
                break;
            case STARTTLS_REQUIRED:
                resourceId = R.string.account_setup_incoming_security_tls_label;
                break;
            case SSL_TLS_REQUIRED:
                resourceId = R.string.account_setup_incoming_security_ssl_label;
                break;
            default:
                resourceId = 0;
        }
        return resourceId;
    }
}

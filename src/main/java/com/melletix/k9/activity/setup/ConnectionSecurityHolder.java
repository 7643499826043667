/*
 * Wraps a ConnectionSecurity value with Resources so its text form is a localized label: toString
 * asks resourceId for a string resource and falls back to the enum constant's name when no label
 * is mapped.
 */
package com.melletix.k9.activity.setup;

import android.content.res.Resources;

import com.melletix.k9.R;
import com.melletix.k9.mail.ConnectionSecurity;

class ConnectionSecurityHolder {
    final ConnectionSecurity connectionSecurity;
    private final Resources resources;

    public ConnectionSecurityHolder(ConnectionSecurity connectionSecurity, Resources resources) {
        this.connectionSecurity = connectionSecurity;
        this.resources = resources;
    }

    @Override
    public String toString() {
        int resourceId = resourceId();
        // A resource id of 0 means no label exists for this constant, so name() is returned and
        // getString is never called with an invalid id.
        return (resourceId == 0) ? this.connectionSecurity.name() : resources.getString(resourceId);
    }

    private int resourceId() {
        int labelId;
        switch (connectionSecurity) {
            case NONE:
                labelId = R.string.account_setup_incoming_security_none_label;
                break;
            case STARTTLS_REQUIRED:
                labelId = R.string.account_setup_incoming_security_tls_label;
                break;
            case SSL_TLS_REQUIRED:
                labelId = R.string.account_setup_incoming_security_ssl_label;
                break;
            // Any constant not handled by the cases above gets 0, which toString treats as "no
            // label".
            default:
                labelId = 0;
                break;
        }
        return labelId;
    }
}

/*
 * Pairs an authentication type with the app's resources so that toString gives a display label.
 * PLAIN reads as a normal or insecure password depending on a flag set after construction,
 * CRAM_MD5 and EXTERNAL have fixed labels, and any other type shows its enum name.
 */
package com.drarezo.mail.activity.setup;

import android.content.res.Resources;

import com.melletix.k9.mail.AuthType;
import com.drarezo.mail.R;

class AuthTypeHolder {
    final AuthType authType;
    private final Resources resources;
    /**
     * Read on every toString call, so changing it after construction changes the PLAIN label.
     */
    private boolean insecure;


    public AuthTypeHolder(AuthType authType, Resources resources) {
        this.authType = authType;
        this.resources = resources;
    }

    public void setInsecure(boolean insecure) {
        this.insecure = insecure;
    }

    @Override
    public String toString() {
        int resourceId = resourceId();
        return resourceId == 0 ? authType.name() : resources.getString(resourceId);
    }

    /**
     * Zero means no label is mapped for this type, and toString then falls back to the enum name.
     */
    private int resourceId() {
        int resourceId;
        switch (authType) {
            case PLAIN:
                resourceId = insecure ? R.string.account_setup_auth_type_insecure_password :
                        R.string.account_setup_auth_type_normal_password;
                break;
            case CRAM_MD5:
                resourceId = R.string.account_setup_auth_type_encrypted_password;
                break;
            case EXTERNAL:
                resourceId = R.string.account_setup_auth_type_tls_client_certificate;
                break;
            default:
                resourceId = 0;
        }
        return resourceId;
    }
}

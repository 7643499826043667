/*
 * Passes the PendingIntent of a clicked PGP signature button to its handler.
 */
package com.melletix.k9.ui.messageview;

import android.app.PendingIntent;

interface OpenPgpHeaderViewCallback {
    void onPgpSignatureButtonClick(PendingIntent pendingIntent);
}

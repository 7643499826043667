/*
 * Receives the annotations produced once a message's crypto operations finish.
 */
package com.melletix.k9.ui.crypto;

public interface MessageCryptoCallback {
    void onCryptoOperationsFinished(MessageCryptoAnnotations annotations);
}

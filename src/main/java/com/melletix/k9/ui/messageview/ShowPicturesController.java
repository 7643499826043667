/*
 * Lets a message container view report that its message contains pictures.
 */
package com.melletix.k9.ui.messageview;

interface ShowPicturesController {
    void notifyMessageContainerContainsPictures(MessageContainerView messageContainerView);
}

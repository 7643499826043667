package com.melletix.k9.mail;

/** Told of each message as a folder fetches it. */
public interface MessageRetrievalListener<T extends Message> {
    void messageStarted(String uid, int number, int ofTotal);

    void messageFinished(T message, int number, int ofTotal);
}

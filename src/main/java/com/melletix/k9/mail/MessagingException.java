package com.melletix.k9.mail;

/** A failure talking to a mail store or handling a message. */
public class MessagingException extends Exception {
    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable throwable) {
        super(message, throwable);
    }
}

package com.drarezo.mail.mailstore;

/** An attachment as a list shows it. */
public interface IAttachment {
    String getName();

    long getSize();
}

package com.melletix.k9.mail;

/** Message flags kept locally and on the server. */
public enum Flag {
    DELETED,
    SEEN,
    ANSWERED,
    FLAGGED,
    DRAFT
}

package com.melletix.k9.mail;

/** How a mail server login proves the user. */
public enum AuthType {
    PLAIN,
    CRAM_MD5,
    EXTERNAL
}

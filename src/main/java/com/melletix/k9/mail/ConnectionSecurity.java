package com.melletix.k9.mail;

/** The transport security of a mail server connection. */
public enum ConnectionSecurity {
    NONE,
    STARTTLS_REQUIRED,
    SSL_TLS_REQUIRED
}

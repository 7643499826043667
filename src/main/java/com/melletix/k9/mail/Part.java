package com.melletix.k9.mail;

/** A MIME part: headers plus a body. */
public interface Part {
    void addHeader(String name, String value);

    String[] getHeader(String name);

    String getDisposition();

    String getContentType();

    Body getBody();

    void setBody(Body body);

    String getServerExtra();

    void setServerExtra(String serverExtra);
}

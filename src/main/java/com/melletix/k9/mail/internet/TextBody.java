/*
 * Holds a string as a message body and serves it as UTF-8 bytes, either as a fresh in-memory
 * stream on each call or written straight to an output stream.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** A body held as text. */
public class TextBody implements Body {
    private final String text;

    public TextBody(String text) {
        // Null becomes empty, so both readers never see null.
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}

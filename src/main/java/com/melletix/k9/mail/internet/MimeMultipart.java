/*
 * Builds a multipart body from a boundary string and a list of parts, and serializes it. writeTo
 * streams each part as a delimiter line, a Content-Type header, a blank line and the part's own
 * body, then writes a closing delimiter. getInputStream reuses writeTo by buffering the whole
 * output in memory.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A body made of parts between boundaries. */
public class MimeMultipart implements Body {
    private final String boundary;
    private final List<Part> parts = new ArrayList<>();

    public MimeMultipart(String boundary) {
        this.boundary = boundary;
    }

    public String getBoundary() {
        return boundary;
    }

    public void addBodyPart(Part part) {
        parts.add(part);
    }

    public List<Part> getBodyParts() {
        return parts;
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(out);
        } catch (IOException e) {
            // An IOException is wrapped here, while a MessagingException thrown by a part's body
            // passes through unchanged.
            throw new MessagingException("multipart", e);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        // With boundary b and one text/plain part whose body is hi, the output is --b, CRLF,
        // Content-Type: text/plain, CRLF CRLF, hi, CRLF, then --b-- and CRLF. With no parts, only
        // the closing line is written.
        for (Part part : parts) {
            out.write(("--" + boundary + "\r\nContent-Type: " + part.getContentType() + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            // A part without a body still gets its delimiter and header, followed by empty
            // content.
            if (part.getBody() != null) {
                part.getBody().writeTo(out);
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Keeps one multipart child's ordered header fields in a MimeHeader and its content as a Body.
 * addHeader appends, so repeated names stack, while setEncoding replaces earlier fields of its
 * name.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Part;

/** One part of a multipart: its headers and body. */
public class MimeBodyPart implements Part {
    private final MimeHeader mHeader = new MimeHeader();
    private Body mBody;
    private String mServerExtra;

    public MimeBodyPart(Body body) {
        this(body, null);
    }

    public MimeBodyPart(Body body, String mimeType) {
        if (mimeType != null) {
            // Added only when given, so getContentType otherwise falls back to text/plain.
            addHeader("Content-Type", mimeType);
        }
        mBody = body;
    }

    @Override
    public void addHeader(String name, String value) {
        mHeader.addHeader(name, value);
    }

    @Override
    public String[] getHeader(String name) {
        return mHeader.getHeader(name);
    }

    public void setEncoding(String encoding) {
        // A null encoding removes every Content-Transfer-Encoding field and adds none.
        mHeader.setHeader("Content-Transfer-Encoding", encoding);
    }

    @Override
    public String getDisposition() {
        // The raw first field value, parameters included, or null when absent.
        return mHeader.getFirstHeader("Content-Disposition");
    }

    @Override
    public String getContentType() {
        String contentType = mHeader.getFirstHeader("Content-Type");
        return contentType == null ? "text/plain" : contentType;
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    @Override
    public void setBody(Body body) {
        mBody = body;
    }

    @Override
    public String getServerExtra() {
        return mServerExtra;
    }

    @Override
    public void setServerExtra(String serverExtra) {
        mServerExtra = serverExtra;
    }
}

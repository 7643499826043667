/*
 * Fetches an attachment's bytes from the gateway over HTTP on first read and keeps them in memory.
 * Both getInputStream and writeTo go through load, so at most one successful download happens per
 * instance.
 */
package com.melletix.k9.mail.store.exchange;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * An attachment body on the gateway: its bytes are downloaded from the attachment's link (with the
 * store's token) when read. With download false, nothing is fetched until asked.
 */
public class ExAttachmentBody implements Body {
    private final ExchangeStore store;
    private final ExAttachment attachment;
    private byte[] data;

    public ExAttachmentBody(ExchangeStore store, ExAttachment attachment) {
        this(store, attachment, false);
    }

    public ExAttachmentBody(ExchangeStore store, ExAttachment attachment, boolean download) {
        this.store = store;
        this.attachment = attachment;
    }

    public ExAttachment getAttachment() {
        return attachment;
    }

    /**
     * Synchronized, so concurrent readers wait for one download instead of starting their own. A
     * failed attempt leaves data null, so the next read tries again.
     */
    private synchronized byte[] load() throws MessagingException {
        if (data == null) {
            String link = attachment.getLink();
            if (link == null) {
                throw new MessagingException("attachment has no link");
            }
            // A link beginning with http is used as is. Otherwise one leading slash is dropped and
            // the rest is appended to the store URL, so /att/5 becomes getUrl() followed by att/5.
            String url = link.startsWith("http") ? link : store.getUrl() + link.replaceFirst("^/", "");
            try {
                // A missing token triggers authenticate before the request.
                if (store.getToken() == null) {
                    store.authenticate();
                }
                Response response = store.getHttpClient().executeOverride(new Request.Builder().url(url));
                // Any status other than 200 counts as failure. The response is closed before
                // throwing so its connection is released.
                if (response.code() != 200) {
                    response.close();
                    throw new MessagingException("attachment download failed: " + response.code());
                }
                data = response.body().bytes();
            } catch (IOException e) {
                throw new MessagingException("attachment download failed", e);
            }
        }
        return data;
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        return new ByteArrayInputStream(load());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        out.write(load());
    }
}

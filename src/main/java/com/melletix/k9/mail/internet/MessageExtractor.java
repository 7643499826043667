package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Part;

import java.util.List;

/** Splits a message into the parts shown as text and the attachments. */
public final class MessageExtractor {
    private MessageExtractor() {
    }

    /** Walks the part tree; either list may be null. */
    public static void findViewablesAndAttachments(Part part, List<Part> viewables, List<Part> attachments) {
        Body body = part.getBody();
        if (body instanceof MimeMultipart) {
            for (Part child : ((MimeMultipart) body).getBodyParts()) {
                findViewablesAndAttachments(child, viewables, attachments);
            }
        } else if (isAttachment(part) || isInline(part)) {
            if (attachments != null) {
                attachments.add(part);
            }
        } else if (viewables != null && body != null) {
            viewables.add(part);
        }
    }

    static boolean isAttachment(Part part) {
        String disposition = MimeUtility.getHeaderParameter(MimeUtility.unfoldAndDecode(part.getDisposition()), null);
        return disposition != null && disposition.equalsIgnoreCase("attachment");
    }

    private static boolean isInline(Part part) {
        return part.getHeader("Content-ID").length > 0;
    }

    /** The text of a part whose body is text, else null. */
    public static String getTextFromPart(Part part) {
        return part.getBody() instanceof TextBody ? ((TextBody) part.getBody()).getText() : null;
    }
}

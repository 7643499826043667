package com.drarezo.mail.mailstore;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The downloaded files of a message's inline images, by their Content-ID (for "cid:" references). */
public class AttachmentResolver {
    private final Map<String, Uri> contentIdToUri = new HashMap<>();

    public AttachmentResolver(List<AttachmentViewInfo> attachments) {
        for (AttachmentViewInfo attachment : attachments) {
            if (attachment.contentId != null && attachment.isContentAvailable) {
                contentIdToUri.put(attachment.contentId, attachment.getUri());
            }
        }
    }

    /** The file of that Content-ID (with or without its angle brackets), or null. */
    public Uri getAttachmentUriForContentId(String contentId) {
        return contentIdToUri.get(contentId.replaceAll("^<|>$", ""));
    }
}

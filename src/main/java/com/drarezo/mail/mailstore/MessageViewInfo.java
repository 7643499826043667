package com.drarezo.mail.mailstore;

import com.melletix.k9.mail.Message;

import java.util.ArrayList;
import java.util.List;

/** A message made ready to show: its HTML text, its attachments and the resolver of its inline images. */
public class MessageViewInfo {
    public final Message message;
    public final String text;
    public final AttachmentResolver attachmentResolver;
    /** Every attachment; after classifyAttachment(), the ones listed under the body. */
    public List<AttachmentViewInfo> attachments;
    /** After classifyAttachment(): the inline images of the body. */
    public List<AttachmentViewInfo> imageAttachments;

    public MessageViewInfo(Message message, String text, List<AttachmentViewInfo> attachments) {
        this.message = message;
        this.text = text;
        this.attachments = attachments;
        this.attachmentResolver = new AttachmentResolver(attachments);
    }

    /** Splits the attachments into the body's inline images and the others. */
    public void classifyAttachment() {
        List<AttachmentViewInfo> files = new ArrayList<>();
        List<AttachmentViewInfo> images = new ArrayList<>();
        for (AttachmentViewInfo attachment : attachments) {
            (attachment.isInlineImage() ? images : files).add(attachment);
        }
        attachments = files;
        imageAttachments = images;
    }
}

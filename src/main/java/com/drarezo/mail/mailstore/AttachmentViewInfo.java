package com.drarezo.mail.mailstore;

import android.net.Uri;

import com.melletix.k9.mail.Part;

import java.io.File;

/**
 * One attachment of a shown message: its part (link to the server copy), name, size and type,
 * and the file it is downloaded to; isContentAvailable once that file is there.
 */
public class AttachmentViewInfo implements IAttachment {
    public final LocalMessage message;
    public final Part part;
    public final String displayName;
    public final String mimeType;
    public final long size;
    /** The Content-ID of an inline image, else null. */
    public final String contentId;
    public final File file;
    public boolean isContentAvailable;

    public AttachmentViewInfo(LocalMessage message, Part part, String displayName, String mimeType, long size,
            String contentId, File file) {
        this.message = message;
        this.part = part;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.size = size;
        this.contentId = contentId;
        this.file = file;
        this.isContentAvailable = file.exists();
    }

    public boolean isInlineImage() {
        return contentId != null;
    }

    public Uri getUri() {
        return Uri.fromFile(file);
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public long getSize() {
        return size;
    }
}

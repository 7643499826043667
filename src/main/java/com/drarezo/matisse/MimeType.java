/*
 * Lists the image types the picker can offer, each carrying the MIME string that toString returns
 * and SelectionCreator puts into the picker intent.
 */
package com.drarezo.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * The media types the picker can offer.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    /**
     * JPEG, PNG, BMP and WEBP, leaving out GIF.
     */
    public static Set<MimeType> ofImageWithoutGif() {
        return EnumSet.of(JPEG, PNG, BMP, WEBP);
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}

package com.drarezo.sticker.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Something the sticker panel draws: its picture comes from {@link #getInputStream(Context)}.
 */
public interface StickerImageRender {

    /** Identifies the picture (for caching). */
    String getRenderId();

    /** The text the item stands for. */
    String value();

    /** The picture's bytes; may block on the network. */
    InputStream getInputStream(Context context) throws IOException;

    /** Stops a running load and releases its stream. */
    void cancel();
}

package com.drarezo.sticker.emojicon;

import com.drarezo.sticker.model.StickerImageRender;

/**
 * A built-in emoji of the panel: a character with its picture. Emoji pages end with a delete key.
 */
public interface Emoticon extends StickerImageRender {

    /** The drawable drawn for the character. */
    int getIcon();
}

package com.drarezo.sticker.emojicon.emoji;

import android.content.Context;

import com.drarezo.sticker.emojicon.Emoticon;

import java.io.InputStream;

/**
 * One emoji: its character (from a code point) and the drawable that shows it.
 */
public class Emojicon implements Emoticon {

    private final int icon;
    private final String emoji;

    private Emojicon(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }

    /** For code points of 0x10000 and above (two chars). */
    public static Emojicon fromCodePoint(int icon, int codePoint) {
        return new Emojicon(icon, new String(Character.toChars(codePoint)));
    }

    /** For code points below 0x10000 (one char). */
    public static Emojicon fromResource(int icon, int value) {
        return new Emojicon(icon, Character.toString((char) value));
    }

    @Override
    public int getIcon() {
        return icon;
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public String getRenderId() {
        return "emoji:" + icon;
    }

    @Override
    public String value() {
        return emoji;
    }

    @Override
    public InputStream getInputStream(Context context) {
        return context.getResources().openRawResource(icon);
    }

    @Override
    public void cancel() {
    }
}

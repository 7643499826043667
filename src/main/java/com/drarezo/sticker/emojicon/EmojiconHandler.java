package com.drarezo.sticker.emojicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.drarezo.sticker.emojicon.emoji.Emojicon;

/**
 * Draws the built-in emojis ({@link Normal#DATA}) of a text as their pictures.
 */
public final class EmojiconHandler {

    /** A face drawn from a picture, as the built-in emojis are. */
    public interface QQFace extends Emoticon {
    }

    private EmojiconHandler() {
    }

    /**
     * Puts an image span of size x size pixels over each built-in emoji in the text (spans left
     * by an earlier call are removed first).
     */
    public static void addEmojis(Context context, Spannable text, int size) {
        for (EmojiconSpan old : text.getSpans(0, text.length(), EmojiconSpan.class)) {
            text.removeSpan(old);
        }
        String plain = text.toString();
        for (Emoticon emoticon : Normal.DATA) {
            String emoji = ((Emojicon) emoticon).getEmoji();
            for (int at = plain.indexOf(emoji); at >= 0; at = plain.indexOf(emoji, at + emoji.length())) {
                Drawable drawable = context.getResources().getDrawable(emoticon.getIcon());
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new EmojiconSpan(drawable), at, at + emoji.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    static final class EmojiconSpan extends ImageSpan {
        EmojiconSpan(Drawable drawable) {
            super(drawable, ImageSpan.ALIGN_BOTTOM);
        }
    }
}

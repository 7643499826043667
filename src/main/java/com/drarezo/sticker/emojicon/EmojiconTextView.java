/*
 * A text view that replaces the built-in emojis in its text with image spans drawn at a square
 * size in pixels. Each setText goes through EmojiconHandler.addEmojis, and changing the size
 * applies it again to the current text.
 */
package com.drarezo.sticker.emojicon;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

/**
 * A text view that shows the built-in emojis of its text as pictures of the emojicon size.
 */
public class EmojiconTextView extends AppCompatTextView {

    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
        // The default picture size is the text size in pixels.
        emojiconSize = (int) getTextSize();
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emojiconSize = (int) getTextSize();
        // The super constructor sets the XML text while emojiconSize is still 0, so the spans are
        // skipped then; setting the text again adds them.
        setText(getText());
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text, or a size of 0, is passed through without spans.
        if (text != null && text.length() > 0 && emojiconSize > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), builder, emojiconSize);
            text = builder;
        }
        super.setText(text, type);
    }
}

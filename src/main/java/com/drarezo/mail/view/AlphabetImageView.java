/*
 * Draws a filled circle in the caller's colour with one white upper-case character centred on it;
 * setText picks the character and colour and asks for a redraw.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Locale;

/** A round avatar showing the first letter of a name on a colour. */
public class AlphabetImageView extends AppCompatImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter = "";

    public AlphabetImageView(Context context) {
        this(context, null);
    }

    public AlphabetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(CharSequence text, int color) {
        // Takes the whole first code point, so a surrogate pair stays intact; null or empty text
        // gives "", which leaves only the circle.
        letter = TextUtils.isEmpty(text) ? "" : text.subSequence(0, Character.charCount(Character.codePointAt(text, 0)))
                .toString().toUpperCase(Locale.getDefault());
        circlePaint.setColor(color);
        // The letter doubles as the accessibility description.
        setContentDescription(letter);
        invalidate();
    }

    public String getLetter() {
        return letter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the circle and the letter appear; in a 100×80 view
        // the radius is 40 and so is the text size.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        textPaint.setTextSize(radius);
        Rect bounds = new Rect();
        textPaint.getTextBounds(letter, 0, letter.length(), bounds);
        // Adding half the glyph's bounds height lowers the baseline, so the letter sits roughly
        // centred vertically.
        canvas.drawText(letter, getWidth() / 2f, getHeight() / 2f + bounds.height() / 2f, textPaint);
    }
}

/*
 * Fills its bounds with the background colour and then tiles the text in rows over them at a 30
 * degree upward tilt. The tiling is computed over a square as wide as the bounds' diagonal, so the
 * rotated grid still covers every corner. Text is drawn in a faint translucent black at 36 px;
 * alpha and colour filter go to the text paint.
 */
package com.branoro.widget.watermark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws the mark text tilted and repeated over its bounds, over a background colour. */
public class WaterMarkDrawable extends Drawable {
    private static final int TEXT_COLOR = 0x22000000;
    private final String text;
    private final int backgroundColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterMarkDrawable(String text) {
        this(text, Color.TRANSPARENT);
    }

    public WaterMarkDrawable(String text, int backgroundColor) {
        this.text = text;
        this.backgroundColor = backgroundColor;
        paint.setColor(TEXT_COLOR);
        paint.setTextSize(36);
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawColor(backgroundColor);
        if (text == null || text.length() == 0) {
            // With null or empty text only the background is drawn.
            return;
        }
        // Horizontal spacing is the text's own width plus an 80 px gap, so longer text spreads out
        // the columns.
        float step = paint.measureText(text) + 80;
        // For 300x400 bounds the diagonal is 500, so rows and columns span 250 px either side of
        // the centre, and rows every 150 px give four rows.
        int diagonal = (int) Math.hypot(bounds.width(), bounds.height());
        // Saving before the rotation and restoring afterwards keeps the tilt from affecting
        // anything drawn later on the canvas.
        canvas.save();
        canvas.rotate(-30, bounds.exactCenterX(), bounds.exactCenterY());
        for (float y = bounds.centerY() - diagonal / 2f; y < bounds.centerY() + diagonal / 2f; y += 150) {
            for (float x = bounds.centerX() - diagonal / 2f; x < bounds.centerX() + diagonal / 2f; x += step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws one stroked arc inside a size-by-size square, sweeping clockwise from twelve o'clock by
 * the fraction held in process. setProcess only stores the value, so the caller must redraw the
 * drawable for a change to show.
 */
package com.branoro.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring that fills clockwise from the top as the progress (0..1) grows.
 */
public class CircularProgressDrawable extends Drawable {
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float process;

    public CircularProgressDrawable(int size, int strokeWidth, int color) {
        this.size = size;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        // Insets the oval by half the stroke, because the stroke is centred on the arc's path;
        // with size 40 and stroke 4 the oval spans 2..38, so the ring stays within 0..40.
        float half = strokeWidth / 2f;
        oval.set(half, half, size - half, size - half);
    }

    public void setProcess(float process) {
        // The value is not clamped and no redraw is requested; 0.5 draws half the ring.
        this.process = process;
    }

    public float getProcess() {
        return process;
    }

    @Override
    public void draw(Canvas canvas) {
        // An angle of -90 is twelve o'clock; a progress of 0.25 sweeps 90 degrees, ending at three
        // o'clock.
        canvas.drawArc(oval, -90, 360 * process, false, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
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

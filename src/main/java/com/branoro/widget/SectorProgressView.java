/*
 * Covers a centred square with a translucent black shade and leaves a sector open that grows
 * clockwise from twelve o'clock as the percent rises. setPercent clamps the value to 0..100 and
 * redraws.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress over an app icon: a shade whose open sector grows clockwise from the top with
 * the percent.
 */
public class SectorProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mPercent;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at alpha 0x99, so the icon stays visible under the shade.
        mPaint.setColor(Color.argb(0x99, 0, 0, 0));
    }

    public void setPercent(int percent) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getPercent() {
        return mPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // A square the size of the shorter side, centred in the view: a view 100 wide and 60 high
        // gets a square from x 20 to 80 over its full height.
        mOval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float done = 360f * mPercent / 100f;
        // The shaded wedge starts where the done part ends and covers the rest: at 25 percent it
        // starts at three o'clock and sweeps 270 degrees. At 100 the sweep is 0 and nothing is
        // shaded.
        canvas.drawArc(mOval, -90 + done, 360 - done, true, mPaint);
    }
}

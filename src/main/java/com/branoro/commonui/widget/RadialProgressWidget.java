/*
 * Draws a ring with a progress arc that starts at the top and runs clockwise, the percentage at
 * the centre and optional secondary text below it. Everything is scaled to the smaller side of the
 * view. setCurrentValue clamps the value to 0..100 and redraws, setSecondaryText also redraws, and
 * touch handling can be switched off.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.branoro.commonui.R;

/**
 * A progress ring: the arc covers the current value out of 100, the percentage is drawn in the
 * centre and the secondary text beneath it.
 */
public class RadialProgressWidget extends View {

    private static final int MAX_VALUE = 100;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mCurrentValue;
    private String mSecondaryText;
    private boolean mTouchEnabled = true;

    public RadialProgressWidget(Context context) {
        this(context, null);
    }

    public RadialProgressWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadialProgressWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * density);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.common_radial_ring));
        // Copying the ring paint gives the arc the same stroke style and width; only the colour is
        // changed afterwards.
        mProgressPaint.set(mRingPaint);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.common_radial_progress));
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurrentValue(int currentValue) {
        mCurrentValue = Math.max(0, Math.min(MAX_VALUE, currentValue));
        invalidate();
    }

    public int getCurrentValue() {
        return mCurrentValue;
    }

    public void setSecondaryText(String secondaryText) {
        mSecondaryText = secondaryText;
        invalidate();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        mTouchEnabled = touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is disabled, this returns false without passing the event to View, so no
        // click is handled.
        return mTouchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The inset is twice the stroke width, keeping the centred stroke inside the view. With a
        // 4 dp stroke at density 2 (8 px), the oval sits 16 px in from the square.
        float inset = mRingPaint.getStrokeWidth() * 2;
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        mOval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // An angle of -90 is the top, and the sweep is proportional to the value: 25 sweeps 90
        // degrees.
        canvas.drawArc(mOval, -90, 360f * mCurrentValue / MAX_VALUE, false, mProgressPaint);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mTextPaint.setTextSize(size / 5);
        // The baseline sits at the vertical centre, so the percentage appears slightly above the
        // middle.
        canvas.drawText(mCurrentValue + "%", cx, cy, mTextPaint);
        if (mSecondaryText != null) {
            mTextPaint.setTextSize(size / 9);
            // The secondary baseline is a sixth of the size below the centre, for example 30 px
            // lower in a 180 px view.
            canvas.drawText(mSecondaryText, cx, cy + size / 6, mTextPaint);
        }
    }
}

/*
 * Paints a pill-shaped background under the text, whose look follows mState. Normally it is a
 * stroked outline; while downloading, a translucent fill clipped to the progress width sits under
 * the outline. It is a solid fill when finished and a grey outline when disabled. setProgress and
 * setState change the state, pick the text colour through updateTextColor and request a redraw.
 * onDraw paints the shape first and then lets the TextView draw the text on top.
 */
package com.branoro.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.branoro.commonui.R;

/**
 * A download button: an outlined label in the normal state (0), filled from the left while
 * downloading (setProgress), filled completely when done (3) and greyed out when disabled (4).
 */
public class ProgressButton extends AppCompatTextView {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISH = 3;
    public static final int STATE_DISABLED = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mColor;
    private final int mDisabledColor = 0xFFCCCCCC;
    private int mState = STATE_NORMAL;
    private int mProgress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColor = ContextCompat.getColor(context, R.color.common_radial_progress);
        // The stroke is one density-independent pixel, for example 3 px at density 3.0. onDraw
        // also uses it as the inset, so the outline is not cut off at the view's edges.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER);
        updateTextColor();
    }

    /**
     * Switches to the downloading state and shows progress out of 100.
     */
    public void setProgress(int progress) {
        mState = STATE_DOWNLOADING;
        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        // Reporting progress always re-enables the button, even after STATE_DISABLED.
        setEnabled(true);
        updateTextColor();
        invalidate();
    }

    public void setState(int state) {
        mState = state;
        setEnabled(state != STATE_DISABLED);
        updateTextColor();
        invalidate();
    }

    public int getState() {
        return mState;
    }

    public void setCurrentText(@StringRes int resId) {
        setText(resId);
    }

    private void updateTextColor() {
        if (mState == STATE_DISABLED) {
            setTextColor(mDisabledColor);
        } else if (mState == STATE_FINISH) {
            setTextColor(0xFFFFFFFF);
        } else {
            setTextColor(mColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Half the height as the corner radius gives fully rounded ends.
        float radius = mRect.height() / 2;
        int color = mState == STATE_DISABLED ? mDisabledColor : mColor;
        mPaint.setColor(color);
        if (mState == STATE_FINISH) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        } else {
            if (mState == STATE_DOWNLOADING && mProgress > 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setAlpha(0x40);
                canvas.save();
                // The clip width grows linearly with progress: at 40 on a 200 px wide button, the
                // fill covers the left 80 px.
                canvas.clipRect(0, 0, getWidth() * mProgress / 100f, getHeight());
                canvas.drawRoundRect(mRect, radius, radius, mPaint);
                canvas.restore();
                // Alpha is restored so that the outline drawn next is opaque.
                mPaint.setAlpha(0xFF);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
        // Called last so that the text is drawn over the shape.
        super.onDraw(canvas);
    }
}

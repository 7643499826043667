/*
 * Draws a round capture button and reports taps and holds to a CaptureLisenter. A tap releases
 * before 500 ms and asks for a picture. A hold grows the outer ring, then starts recording and
 * sweeps a progress arc for mDuration milliseconds. The hold ends either when the finger lifts or
 * when the arc animation finishes. mState links the touch handler, the delayed runnables and the
 * animator listeners, and each of them checks it before acting. mButtonState limits which of the
 * two gestures are allowed.
 */
package com.branoro.videorecord.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.branoro.videorecord.R;

public class RecordButton extends View {

    /**
     * Gesture states kept in mState; only PRESS_CLICK, PRESS_LONG_CLICK and UNPRESS_LONG_CLICK are
     * read back.
     */
    public static final int STATE_NULL = 0x0000;
    public static final int STATE_PRESS_CLICK = 0x0001;
    public static final int STATE_UNPRESS_CLICK = 0x0002;
    public static final int STATE_PRESS_LONG_CLICK = 0x0003;
    public static final int STATE_UNPRESS_LONG_CLICK = 0x0004;

    /**
     * Values for mButtonState: BOTH allows tap and hold, ONLY_CAPTURE allows only taps,
     * ONLY_RECORDER allows only holds.
     */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private CaptureLisenter mCaptureLisenter;
    private int mButtonState = BUTTON_STATE_BOTH;

    private int mInnerCycleColor;
    private int mOutsideCycleColor;
    private int mProgressColor;

    private Paint mPaint;
    private float mInnerRadius;
    private float mOutsideRadius;

    private float mEventY;

    private int mState;
    private LongPressRunnable mLongPressRunnable;
    private RecordRunnable mRecordRunnable;
    private float mStrokeWidth;

    private float mRadius;
    private float mOutsideAddSize;
    private float mInnerReduceSize;

    private boolean isRecorder;

    private RectF mRectF;
    private float mProgress;
    /**
     * Reused for every recording. Its value is the sweep angle in degrees passed to drawArc, and
     * its play time in milliseconds is the recorded length.
     */
    private ValueAnimator mRecordAnim = ValueAnimator.ofFloat(0, 362);
    /**
     * Recording limit in milliseconds; setDuration takes seconds.
     */
    private int mDuration = 10 * 1000;

    private int mWidth;
    private int mHeight;
    private int mCenterX;
    private int mCenterY;
    private int mSideLength;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable
                .VRRecordButton, defStyleAttr, 0);
        mInnerCycleColor = array.getColor(R.styleable.VRRecordButton_inner_cycle_color, 0xFFFFFFFF);
        mOutsideCycleColor = array.getColor(R.styleable.VRRecordButton_outside_cycle_color, 0x80FFFFFF);
        mProgressColor = array.getColor(R.styleable.VRRecordButton_progress_color, 0xFF4F9AF5);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mProgress = 0;

        mLongPressRunnable = new LongPressRunnable();
        mRecordRunnable = new RecordRunnable();
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        initValues();
    }

    /**
     * Derives all sizes from the smaller side. For a 200x200 view: radius 100, outside growth 20,
     * outer ring 80, inner circle 60, inner shrink 15, stroke 12, arc rectangle from 6 to 194. The
     * second mRectF replaces the first and insets the arc by half the stroke so it fits inside the
     * view.
     */
    private void initValues() {
        mSideLength = Math.min(mWidth, mHeight);
        mRadius = mSideLength / 2.0f;
        mOutsideAddSize = mRadius / 5;
        mOutsideRadius = mRadius - mOutsideAddSize;
        mInnerRadius = mOutsideRadius * 0.75f;
        mInnerReduceSize = mInnerRadius / 4;
        mStrokeWidth = mOutsideRadius * 3 / 20;
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;
        mRectF = new RectF(
                mCenterX - (mOutsideRadius + mOutsideAddSize + mStrokeWidth / 2),
                mCenterY - (mOutsideRadius + mOutsideAddSize + mStrokeWidth / 2),
                mCenterX + (mOutsideRadius + mOutsideAddSize + mStrokeWidth / 2),
                mCenterY + (mOutsideRadius + mOutsideAddSize + mStrokeWidth / 2)
        );
        mRectF = new RectF(mCenterX - mRadius + mStrokeWidth / 2, mCenterY - mRadius + mStrokeWidth / 2,
                mCenterX + mRadius - mStrokeWidth / 2, mCenterY + mRadius - mStrokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mOutsideCycleColor);
        canvas.drawCircle(mCenterX, mCenterY, mOutsideRadius, mPaint);
        mPaint.setColor(mInnerCycleColor);
        canvas.drawCircle(mCenterX, mCenterY, mInnerRadius, mPaint);

        // The arc starts at the top (-90 degrees) and sweeps clockwise by mProgress; it is drawn
        // only while a hold is active.
        if (mState == STATE_PRESS_LONG_CLICK) {
            mPaint.setAntiAlias(true);
            mPaint.setColor(mProgressColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);
            canvas.drawArc(mRectF, -90, mProgress, false, mPaint);
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (event.getPointerCount() > 1) {
                    break;
                }
                // Kept so that moves report zoom relative to where the finger went down.
                mEventY = event.getY();
                mState = STATE_PRESS_CLICK;
                if (!isRecorder) {
                    if ((mButtonState == BUTTON_STATE_ONLY_RECORDER || mButtonState == BUTTON_STATE_BOTH)) {
                        // If the finger lifts within 500 ms, handlerUnpressByState removes this
                        // runnable and the press counts as a tap.
                        postDelayed(mLongPressRunnable, 500);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                handlerUnpressByState();
                break;
            case MotionEvent.ACTION_MOVE:

                if (mCaptureLisenter != null && mState == STATE_PRESS_LONG_CLICK) {
                    if (mButtonState == BUTTON_STATE_ONLY_RECORDER || mButtonState == BUTTON_STATE_BOTH) {
                        // Positive when the finger moves above its starting point, negative below.
                        mCaptureLisenter.recordZoom(mEventY - event.getY());
                    }
                }
                break;
        }
        return true;
    }


    /**
     * After the switch, every release returns the button to STATE_NULL. That includes a hold
     * already ended by the time limit, which arrives here in UNPRESS_LONG_CLICK and matches no
     * case.
     */
    private void handlerUnpressByState() {
        removeCallbacks(mLongPressRunnable);
        switch (mState) {
            case STATE_PRESS_CLICK:
                if (mCaptureLisenter != null)
                    if (mButtonState == BUTTON_STATE_ONLY_CAPTURE || mButtonState == BUTTON_STATE_BOTH) {
                        mCaptureLisenter.takePictures();
                    }
                break;
            case STATE_PRESS_LONG_CLICK:
                mState = STATE_UNPRESS_LONG_CLICK;
                removeCallbacks(mRecordRunnable);
                recordEnd(false);
                break;
        }
        mState = STATE_NULL;
    }

    /**
     * The state changes before resetRecordAnim cancels the animator, because cancel fires its end
     * listener; with the state no longer PRESS_LONG_CLICK, that listener does not call recordEnd a
     * second time.
     */
    private void recordEnd(boolean isTimeOver) {
        mState = STATE_UNPRESS_LONG_CLICK;
        if (mCaptureLisenter != null) {
            // Holds shorter than 1500 ms are reported as recordShort with their play time, unless
            // the time limit ended them. A time-limit stop reports the full mDuration.
            if (mRecordAnim.getCurrentPlayTime() < 1500 && !isTimeOver) {
                mCaptureLisenter.recordShort(mRecordAnim.getCurrentPlayTime());
            } else {
                if (isTimeOver) {
                    mCaptureLisenter.recordEnd(mDuration);
                } else {
                    mCaptureLisenter.recordEnd(mRecordAnim.getCurrentPlayTime());
                }
            }
        }
        resetRecordAnim();
    }


    private void resetRecordAnim() {
        mRecordAnim.cancel();
        mProgress = 0;
        invalidate();
        // Shrinks both circles back to the sizes initValues computed. The shrink's end listener
        // starts nothing, because the state is no longer PRESS_LONG_CLICK.
        startAnimation(mOutsideRadius, mRadius - mOutsideAddSize,
                mInnerRadius, (mRadius - mOutsideAddSize) * 0.75f);
    }

    /**
     * Fires 500 ms after a press that is still down. It enlarges the outer ring to the full radius
     * and shrinks the inner circle by a quarter.
     */
    private class LongPressRunnable implements Runnable {

        @Override
        public void run() {
            mState = STATE_PRESS_LONG_CLICK;
            startAnimation(mOutsideRadius, mRadius, mInnerRadius, mInnerRadius - mInnerReduceSize);

        }
    }

    private class RecordRunnable implements Runnable {

        @Override
        public void run() {
            // The same animator serves every recording, so old listeners are removed first;
            // otherwise each hold would add another set of listeners and end callbacks would
            // repeat.
            mRecordAnim.removeAllUpdateListeners();
            mRecordAnim.removeAllListeners();
            mRecordAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mState == STATE_PRESS_LONG_CLICK) {
                        mProgress = (float) animation.getAnimatedValue();
                    }
                    invalidate();
                }
            });
            mRecordAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only a hold still in progress counts as reaching the time limit.
                    if (mState == STATE_PRESS_LONG_CLICK) {
                        recordEnd(true);
                    }
                }
            });
            mRecordAnim.setInterpolator(new LinearInterpolator());
            mRecordAnim.setDuration(mDuration);
            mRecordAnim.start();
        }
    }

    public void setCaptureLisenter(CaptureLisenter captureLisenter) {
        mCaptureLisenter = captureLisenter;
    }

    /**
     * Animates both radii over 100 ms. When the outer animation ends and the hold is still active,
     * recording starts. A finger that lifts during these 100 ms changes the state, so no recording
     * starts.
     */
    private void startAnimation(float outsideStart, float outsideEnd,
                                float insideStart, float insideEnd) {
        ValueAnimator outsideAnim = ValueAnimator.ofFloat(outsideStart, outsideEnd);
        ValueAnimator insideAnim = ValueAnimator.ofFloat(insideStart, insideEnd);
        outsideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOutsideRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        insideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mInnerRadius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        outsideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mState == STATE_PRESS_LONG_CLICK) {
                    if (mCaptureLisenter != null)
                        mCaptureLisenter.recordStart();
                    // Posted rather than run directly, so the progress animator starts after this
                    // end callback returns.
                    post(mRecordRunnable);
                }
            }
        });
        outsideAnim.setDuration(100);
        insideAnim.setDuration(100);
        outsideAnim.start();
        insideAnim.start();
    }


    public void setDuration(int duration) {
        // Converts seconds to milliseconds, e.g. 15 becomes 15000; it affects recordings started
        // after the call.
        mDuration = duration * 1000;
    }

    public void setRecorder(boolean recorder) {
        // While true, a press never turns into a hold, but a tap can still request a picture.
        isRecorder = recorder;
    }


    public interface CaptureLisenter {

        void takePictures();

        void recordShort(long time);

        void recordStart();

        void recordEnd(long time);

        void recordZoom(float zoom);

        void recordError();
    }

    public void setButtonState(int state) {
        mButtonState = state;
    }
}

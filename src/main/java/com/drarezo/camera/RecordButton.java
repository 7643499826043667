/*
 * Draws a round record button: a half-transparent outer disc, a solid inner disc and, only while
 * mState is STATE_PRESS_LONG_CLICK, a progress arc that starts at twelve o'clock and sweeps
 * mProgress degrees clockwise. Colours come from XML attributes in the constructor. Each measure
 * pass recomputes every size from the smaller side, and onDraw reads those sizes, so drawing
 * depends on at least one measure pass having run first.
 */
package com.drarezo.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.cameraview.R;

/**
 * description: 录制按钮
 */
public class RecordButton extends View {

    private float mOutsideRadius;// 外圈空心优良的半径(灰色)
    private float mInnerRadius;// 内圈实心圆的半径
    private float mInnerReduceSize;// 内部实心圆最小时减少的尺寸 一开始为内部实心圆的半径的1/4
    private float mOutsideAddSize;// 外部扩大的半径(灰色)

    private Paint mPaint;
    private int mInnerCycleColor;// 内部圆圈的颜色
    private int mOutsideCycleColor;// 外圆的颜色
    private int mProgressColor;// 进度条圆弧颜色

    private int mWidth, mHeight, mSideLength;// 控件宽高大小边长
    private float mRadius;// 控件半径
    private int mCenterX;// 中心点x坐标
    private int mCenterY;// 中心点y坐标
    private float mStrokeWidth;

    private RectF mRectF;
    private float mProgress;// 当前进度
    private ValueAnimator mRecordAnim = ValueAnimator.ofFloat(0f, 362f);
    private int mDuration = 10000;// 进度总长

    public RecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Missing attributes fall back to white for the inner disc, half-alpha white for the outer
        // disc and an opaque blue for the progress arc.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VRRecordButton,
                defStyleAttr, 0);
        mInnerCycleColor = typedArray.getColor(R.styleable.VRRecordButton_inner_cycle_color,
                Color.WHITE);
        mOutsideCycleColor = typedArray.getColor(R.styleable.VRRecordButton_outside_cycle_color,
                0x80ffffff);
        mProgressColor = typedArray.getColor(R.styleable.VRRecordButton_progress_color, 0xFF4F9AF5);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mProgress = 0f;

        // Recycling is done only after all three colours are read, because a recycled TypedArray
        // must not be read again.
        typedArray.recycle();
    }

    public RecordButton(Context context) {
        // Every constructor chains down to the three-argument one, so the colour and Paint setup
        // runs exactly once whichever one the layout inflater calls.
        this(context, null);
    }

    public RecordButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;// 只能拍照
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;// 只能长按录像
    public static final int BUTTON_STATE_BOTH = 0x103;// 两者都可以
    private int mButtonState = BUTTON_STATE_ONLY_CAPTURE;// 现在的状态

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first, because it sets the measured size that getMeasuredWidth
        // and getMeasuredHeight read next.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        // Sizes are rebuilt on every measure pass, so the button keeps its proportions when the
        // view is resized.
        initValues();
    }

    private void initValues() {
        // The smaller side keeps the circle inside a non-square view. For example, 200 by 300
        // gives side 200, radius 100, add size 20, outside radius 80, inner radius 60, reduce size
        // 15 and stroke width 12.
        mSideLength = Math.min(mWidth, mHeight);// 控件边长
        mRadius = mSideLength / 2f;
        mOutsideAddSize = mRadius / 5;
        mOutsideRadius = mRadius - mOutsideAddSize;
        mInnerRadius = mOutsideRadius * 3 / 4;
        mInnerReduceSize = mInnerRadius / 4;//内部实心圆最小时减少的尺寸
        mStrokeWidth = mOutsideRadius * 3 / 20;
        // Integer division truncates the centre, so a width of 201 puts the centre at 100.
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;

        mRectF = new RectF(
                mCenterX - (mOutsideRadius + mOutsideAddSize + mStrokeWidth / 2),
                mCenterY - (mOutsideRadius + mOutsideAddSize + mStrokeWidth / 2),
                mCenterX + (mOutsideRadius + mOutsideAddSize + mStrokeWidth / 2),
                mCenterY + (mOutsideRadius + mOutsideAddSize + mStrokeWidth / 2));
        // This replaces the rectangle above. The arc box is a square of side mSideLength centred
        // on the view, inset by half the stroke so the whole stroke stays inside it.
        mRectF = new RectF(mCenterX - mRadius + mStrokeWidth / 2, mCenterY - mRadius + mStrokeWidth / 2, mCenterX + mRadius - mStrokeWidth / 2, mCenterY + mRadius - mStrokeWidth / 2);
    }

    // 按钮状态
    public static final int STATE_NULL = 0;
    public static final int STATE_PRESS_CLICK = 1;// 按下
    public static final int STATE_UNPRESS_CLICK = 2;// 没按下
    public static final int STATE_PRESS_LONG_CLICK = 3;// 长按
    public static final int STATE_UNPRESS_LONG_CLICK = 4;// 离开

    private int mState;// 按钮的状态

    @Override
    protected void onDraw(Canvas canvas) {
        // The style is reset to FILL because a previous long-press frame left the shared Paint in
        // STROKE mode with a stroke width.
        mPaint.setStyle(Paint.Style.FILL);
        /**
         * 外圈
         */
        mPaint.setColor(mOutsideCycleColor);
        canvas.drawCircle(mCenterX, mCenterY, mOutsideRadius, mPaint);
        /**
         * 内圈
         */
        mPaint.setColor(mInnerCycleColor);
        canvas.drawCircle(mCenterX, mCenterY, mInnerRadius, mPaint);

        if (mState == STATE_PRESS_LONG_CLICK) {
            mPaint.setAntiAlias(true);
            mPaint.setColor(mProgressColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);
            // The arc starts at -90 degrees, which is the top, and a positive sweep runs
            // clockwise. Passing false for useCenter draws only the rim, and a progress of 0 draws
            // nothing.
            canvas.drawArc(mRectF, -90, mProgress, false, mPaint);
        }
    }

    private float mEventY;// 按下时的Y坐标
    private boolean isRecorder;// 是否是在录制状态
}

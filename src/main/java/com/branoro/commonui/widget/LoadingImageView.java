package com.branoro.commonui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image that is still loading: the part not yet loaded is covered by a dark mask that shrinks
 * from the top as the percentage grows. Setting 1 removes the mask and tells the listener.
 */
public class LoadingImageView extends AppCompatImageView {

    private final Paint mMaskPaint = new Paint();
    private float mPercent = 1;
    private OnLoadImageListener mOnLoadImageListener;

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaskPaint.setColor(0x80000000);
    }

    public void setOnLoadImageListener(OnLoadImageListener listener) {
        mOnLoadImageListener = listener;
    }

    /**
     * @param percent loaded share from 0 to 1
     */
    public void setPercent(float percent) {
        mPercent = percent;
        invalidate();
        if (percent >= 1 && mOnLoadImageListener != null) {
            mOnLoadImageListener.onLoad();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPercent < 1) {
            float top = getHeight() * Math.max(0, mPercent);
            canvas.drawRect(0, top, getWidth(), getHeight(), mMaskPaint);
        }
    }

    public interface OnLoadImageListener {
        void onLoad();
    }
}

/*
 * A FrameLayout whose height follows its width. Measuring derives a height spec from the width
 * spec and passes both to the normal FrameLayout measure, so children are laid out in a
 * fixed-ratio strip.
 */
package com.branoro.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BannerFrame extends FrameLayout {

    public static final float HEIGHT_WIDTH_SCALE = 0.26666668F;

    public BannerFrame(Context context) {
        super(context);
    }

    public BannerFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the width times the scale, truncated. A 1080 px width gives 288 px, and the
        // height spec reuses the width's measure mode.
        int heightSize = (int) (HEIGHT_WIDTH_SCALE
                * MeasureSpec.getSize(widthMeasureSpec));
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(),
                MeasureSpec.makeMeasureSpec(heightSize, mode));
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(heightSize, mode));
    }
}

/*
 * Image button that shows a video download's state. START shows the download drawable, PROGRESS
 * shows a CircularProgressDrawable with a percentage drawn over it, and COMPLETE shows the play
 * drawable. setProcess derives the state from a 0 to 1 value, setState sets it directly, and both
 * call refresh to swap the image. The percentage text needs bounds, which are set only once a size
 * change has been reported.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.branoro.connect.R;

public class VideoProgressButton extends AppCompatImageView {

    public enum STATE {
        START, PROGRESS, COMPLETE, ERROR;
    }

    private STATE curState = STATE.START;
    private float process = 0;

    private static final int LOADING_TEXT_SIZE = 16;
    private static final int LOADING_TEXT_COLOR = Color.WHITE;

    private int tipTextSize = LOADING_TEXT_SIZE;

    private boolean showText = true;
    private int startDrawableRes = R.drawable.chat_video_download;
    private int completeDrawableRes = R.drawable.chat_video_play;
    private Rect bounds;
    private Paint textPaint;

    private int strokeWidth;
    private int strokeColor = LOADING_TEXT_COLOR;

    private CircularProgressDrawable progressDrawable;

    private int textSize;
    private int offsetY;

    public void setState(STATE state) {
        this.curState = state;
        refresh();
    }

    public STATE getState() {
        return curState;
    }

    public VideoProgressButton(Context context) {
        super(context);
        init(context);
    }

    public VideoProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        strokeWidth = dip2px(context, 4);
        textSize = dip2px(context, tipTextSize);

        textPaint = new Paint();
        textPaint.setColor(LOADING_TEXT_COLOR);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Half the text height less a small constant becomes the baseline shift below centre, e.g.
        // ascent -40 and leading 0 give (40 - 6) / 2 = 17.
        offsetY = (int) ((Math.ceil(fm.leading - fm.ascent)-6) / 2);
    }


    public void setProcess(float process) {
        this.process = process;
        // Negative or NaN values match no branch, so the previous state stays. draw then shows no
        // text because its check needs process >= 0.
        if (process == 0) {
            curState = STATE.START;
        } else if (process > 0 && process < 1) {
            curState = STATE.PROGRESS;
        } else if (process >= 1) {
            curState = STATE.COMPLETE;
        }
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds is first created here, so draw in PROGRESS relies on a size change having
        // happened.
        bounds = new Rect();
        getDrawingRect(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (curState == STATE.PROGRESS && process >= 0 && process < 1) {
            if(showText){
                // The percentage is truncated, e.g. 0.456 shows "45%".
                String text = (int) (process * 100) + "%";
                float textLength = textPaint.measureText(text);
                canvas.drawText(text, bounds.centerX() - textLength / 2, bounds.centerY() + offsetY, textPaint);
            }
        }
    }


    private void refresh() {
        switch (curState) {
            case START:
                process = 0;
                setImageResource(startDrawableRes);
                break;
            case PROGRESS:
                if (progressDrawable == null) {
                    // The drawable is built once with the width measured at first use, and later
                    // size changes do not rebuild it.
                    progressDrawable = new CircularProgressDrawable(getMeasuredWidth(), strokeWidth, strokeColor);
                }
                progressDrawable.setProcess(process);
                setImageDrawable(progressDrawable);
                progressDrawable.invalidateSelf();
                break;
            case COMPLETE:
                // Forcing process to 1 keeps draw from painting percentage text over the play
                // image.
                process = 1;
                setImageResource(completeDrawableRes);
                break;
            // ERROR changes nothing, so the last image stays shown.
            default:
                break;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to nearest, e.g. 16 dp at density 1.5 is 24.5,
            // which gives 24.
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading display metrics throws, returning the dp value unscaled.
        return (int) dpValue;
    }

}

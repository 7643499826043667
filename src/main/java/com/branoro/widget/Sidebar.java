/*
 * Draws a vertical strip of index strings centred in the view, using only the top three quarters
 * of its height, and turns touches on it into a selected index. onDraw sets height and
 * singleHeight and paints the entry at choose in the highlight colour. dispatchTouchEvent reads
 * height to map a touch's y to an entry, notifies the listener, shows that entry in the optional
 * dialog TextView and redraws. Because height is only set while drawing, the touch mapping depends
 * on at least one draw having run first.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branoro.R;

/**
 •Description: 侧边索引栏
 */
public class Sidebar extends View {

    private OnTouchingChangedListener onTouchingChangedListener;
    private Paint mPaint = new Paint();
    private TextView mDialog;
    private String[] letter = new String[0];
    /**
     * Index of the highlighted entry, or -1 for none; after a touch outside the strip it can hold
     * an out-of-range index, which draws nothing highlighted.
     */
    private int choose = -1;
    private int height;
    private int singleHeight;

    public Sidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Sidebar(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public Sidebar(Context context) {
        super(context);
    }

    /**
     * 设置显示的字符
     *
     * @param letter
     */
    public void setLetter(String[] letter){
        // The array must not be null, since both onDraw and dispatchTouchEvent read letter.length;
        // an empty array draws nothing.
        this.letter = letter;
        invalidate();
    }

    public void setDialog(TextView mDialog) {
        this.mDialog = mDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 只使用四分之三的高度
        height = getMeasuredHeight() * 3/4;
        if(letter.length > 0){
            // Integer division, e.g. measured 800 gives height 600, and 26 entries give 23 pixels
            // each, so the strip may end a few pixels short of height.
            singleHeight = height / letter.length;// 获取每一个字母的高度
        }else{
            singleHeight = height;
        }
        int selectTextColor = getResources().getColor(R.color.blue);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        if(letter.length > 0){
            for (int i = 0; i < letter.length; i++) {
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                mPaint.setAntiAlias(true);
                mPaint.setColor(0xff7b7b7b);
                mPaint.setTextSize(textSize);
                // 选中的状态
                if (choose != -1 && choose == i) {
                    mPaint.setColor(selectTextColor);
                    mPaint.setFakeBoldText(true);
                }
                // x坐标等于中间-字符串宽度的一半.
                float xPos = (getWidth() - mPaint.measureText(letter[i])) / 2;
                // Baseline sits at the bottom of slot i, e.g. entry 0 is drawn at y 23 with
                // 23-pixel slots.
                float yPos = singleHeight * i + singleHeight;
                canvas.drawText(letter[i], xPos, yPos, mPaint);
                // Resetting drops the highlight colour and fake bold so they do not carry over to
                // the next entry, which is why every attribute is set again at the top of the
                // loop.
                mPaint.reset();// 重置画笔
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(letter.length > 0){
            final int action = event.getAction();
            final int oldChoose = choose;
            float y = event.getY();
            // Float division maps y onto the strip, e.g. y 300 with height 600 and 26 entries
            // gives (int)(0.5 * 26) = 13; touches below the strip give indices of letter.length or
            // more.
            final int c = (int) (y / height * letter.length);
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    choose = -1;
                    setBackgroundColor(Color.TRANSPARENT);
                    invalidate();
                    if (mDialog != null) {
                        mDialog.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    setBackgroundColor(Color.TRANSPARENT);
                    // Only a change of index fires the listener, so moving within one slot does
                    // not repeat the callback.
                    if (c != oldChoose) {
                        if (c >= 0 && c < letter.length) {
                            if(onTouchingChangedListener != null){
                                onTouchingChangedListener.onTouchingChanged(letter[c]);
                            }
                            if (mDialog != null) {
                                mDialog.setText(letter[c]);
                                mDialog.setVisibility(View.VISIBLE);
                            }
                        }
                        // choose is stored even when c is out of range, so a following move back
                        // into the strip counts as a change again.
                        choose = c;
                        invalidate();
                    }
                    break;
            }
        }
        // Every event is consumed, including when there are no entries.
        return true;
    }


    public void setOnTouchingChangedListener(OnTouchingChangedListener onTouchingChangedListener) {
        this.onTouchingChangedListener = onTouchingChangedListener;
    }


    public interface OnTouchingChangedListener {
        void onTouchingChanged(String s);
    }

}

/*
 * Draws a vertical strip of index strings, each in an equal-height slot, and maps touch positions
 * to those slots. setLetter supplies the strings and triggers a redraw, and onDraw paints them,
 * coloring the slot held in choose. dispatchTouchEvent turns the touch y into a slot index,
 * updates choose, reports the string to the listener and shows it in the optional TextView. When
 * the finger lifts or the gesture is cancelled, it clears the selection and hides that view.
 */
package com.melletix.k9.midea;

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

import com.melletix.k9.R;

/**
 * 自定义的一个View，便于侧边栏的自定义
 */
public class Sidebar extends View {

    // 触摸事件
    private OnTouchingChangedListener onTouchingChangedListener;
    /**
     * Starts empty, so drawing and touch handling are skipped until setLetter stores an array.
     */
    private String[] letter = new String[0];
    //选中
    private int choose = -1;
    private Paint mPaint = new Paint();

    private TextView mDialog;

    private int singleHeight;

    public void setLetter(String[] keys) {
        this.letter = keys;
        invalidate();
    }

    public void setDialog(TextView mDialog) {
        this.mDialog = mDialog;
    }

    public Sidebar(Context context) {
        super(context);
    }

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Sidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();//获取对应高度

        if (letter.length > 0) {
            // This is integer division: a 520 px view with 26 strings gives 20 px per slot, and
            // any remainder stays unused at the bottom.
            singleHeight = height / letter.length;//获取每一个字母的高度
        } else {
            singleHeight = height;
        }
        int selectedColor = getResources().getColor(R.color.mail_sidebar_blue);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        if (letter.length > 0) {
            for (int i = 0; i < letter.length; i++) {
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                mPaint.setAntiAlias(true);//设置抗锯齿
                mPaint.setColor(0xFF7B7B7B);
                mPaint.setTextSize(size);
                //选中的状态
                if (choose != -1 && choose == i) {
                    mPaint.setColor(selectedColor);
                    mPaint.setFakeBoldText(true);
                }
                //x坐标等于中间-字符串宽度的一半.
                float xPos = (getWidth() - mPaint.measureText(letter[i])) / 2;
                // The baseline sits at the bottom edge of slot i, so slot 0 is drawn at y=20 in
                // the example above.
                float yPos = singleHeight * i + singleHeight;
                canvas.drawText(letter[i], xPos, yPos, mPaint);
                // Resetting the paint stops the selected color and fake bold from carrying over to
                // the next string.
                mPaint.reset();//重置画笔
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letter.length > 0) {
            final int action = event.getAction();
            final int oldChoose = choose;

            float y = event.getY();//点击y坐标
            // The touch y as a fraction of the height, times the count: y=250 in a 520 px view
            // with 26 strings gives (int) 12.5 = 12.
            final int c = (int) (y / getHeight() * letter.length);//点击y坐标所占总高度的比例*letter数组的长度就等于点击letter中的个数.
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    choose = -1;
                    setBackgroundColor(Color.TRANSPARENT);//抬起
                    invalidate();
                    if (mDialog != null) {
                        mDialog.setVisibility(INVISIBLE);
                    }
                    break;
                default:
                    setBackgroundColor(Color.TRANSPARENT);//按下
                    // Only a move into a different slot fires the listener and redraws, so
                    // dragging within one slot reports once.
                    if (c != oldChoose) {
                        if (c >= 0 && c < letter.length) {
                            if (onTouchingChangedListener != null) {
                                onTouchingChangedListener.onTouchingChanged(letter[c]);
                            }
                            if (mDialog != null) {
                                mDialog.setText(letter[c]);
                                mDialog.setVisibility(View.VISIBLE);//显示
                            }
                        }
                        choose = c;
                        invalidate();
                    }
            }
        }
        // Returning true consumes every event, even when there are no strings.
        return true;
    }

    public void setOnTouchingChangedListener(OnTouchingChangedListener onTouchingChangedListener) {
        this.onTouchingChangedListener = onTouchingChangedListener;
    }

    public interface OnTouchingChangedListener {
        void onTouchingChanged(String s);
    }
}

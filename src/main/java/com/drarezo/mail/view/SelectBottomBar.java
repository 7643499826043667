/*
 * Draws a horizontal bar of two equal-width text buttons, mark and delete, and routes their clicks
 * to a single OnButtonClickListener. Enabling or disabling the bar passes through to both buttons.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drarezo.mail.R;

public class SelectBottomBar extends LinearLayoutCompat implements View.OnClickListener {

    private TextView mFlagButton;
    private TextView mDeleteButton;
    private OnButtonClickListener mOnButtonClickListener;

    public SelectBottomBar(Context context) {
        this(context, null);
    }

    public SelectBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        // Reads the theme's selectable item background so that the buttons show touch feedback.
        int[] attribute = new int[]{android.R.attr.selectableItemBackground};
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attribute);
        Drawable selectableItemBackground = typedArray.getDrawable(0);
        typedArray.recycle();

        mFlagButton = new TextView(getContext());
        mFlagButton.setText(R.string.action_mark);
        mFlagButton.setGravity(Gravity.CENTER);
        mFlagButton.setTextSize(16);
        mFlagButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.mc_mail_color_blue));
        mFlagButton.setOnClickListener(this);
        mFlagButton.setBackgroundDrawable(selectableItemBackground);
        // Zero width with weight 1 splits the bar's width evenly between the two buttons.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        addView(mFlagButton, lp);

        mDeleteButton = new TextView(getContext());
        mDeleteButton.setText(R.string.delete_action);
        mDeleteButton.setGravity(Gravity.CENTER);
        mDeleteButton.setTextSize(16);
        mDeleteButton.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.mc_mail_color_red));
        mDeleteButton.setOnClickListener(this);
        // A second drawable is fetched so the delete button does not share a background instance,
        // and with it the pressed state, with the mark button.
        typedArray = getContext().getTheme().obtainStyledAttributes(attribute);
        selectableItemBackground = typedArray.getDrawable(0);
        typedArray.recycle();
        mDeleteButton.setBackgroundDrawable(selectableItemBackground);
        lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        addView(mDeleteButton, lp);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The bar's enabled state does not reach its children on its own, so each button is set as
        // well.
        super.setEnabled(enabled);
        mFlagButton.setEnabled(enabled);
        mDeleteButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set. Any view other than the mark button counts
        // as delete, since only the two buttons register this listener.
        if (mOnButtonClickListener != null) {
            if (v == mFlagButton) {
                mOnButtonClickListener.onClickMark();
            } else {
                mOnButtonClickListener.onClickDelete();
            }
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onClickMark();

        void onClickDelete();
    }
}

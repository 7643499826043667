/*
 * Builds a vertical option button from styled attributes: a square icon above a title, both
 * created in code. setCheck switches the title between the on and off texts and enables or
 * disables both children, so state-aware drawables and color lists can show the two states.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarezo.mail.R;

public class OptionLayout extends android.support.v7.widget.LinearLayoutCompat {

    private ImageView mIcon;
    private TextView mTitle;

    private CharSequence textOn;
    private CharSequence textOff;

    public OptionLayout(Context context) {
        this(context, null);
    }

    public OptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionLayout, defStyleAttr, 0);

        Drawable icon = a.getDrawable(R.styleable.OptionLayout_option_icon);
        textOn = a.getString(R.styleable.OptionLayout_option_text_on);
        textOff = a.getString(R.styleable.OptionLayout_option_text_off);
        // getDimension returns pixels, so the defaults 45, 6 and 14 are used as raw pixels, not
        // dp.
        int iconSize = (int) a.getDimension(R.styleable.OptionLayout_option_icon_size, 45);
        int space = (int) a.getDimension(R.styleable.OptionLayout_option_space, 6);
        float titleTextSize = a.getDimension(R.styleable.OptionLayout_option_title_text_size, 14);
        ColorStateList titleTextColors = a.getColorStateList(R.styleable.OptionLayout_option_title_text_color);
        // A color state list wins. Only when none is set is a plain color read, with -1 (opaque
        // white) as its default.
        int color = -1;
        if (titleTextColors == null) {
            color = a.getColor(R.styleable.OptionLayout_option_title_text_color, color);
        }

        a.recycle();

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The children are made unclickable so that presses land on this layout and reach its
        // click listener.
        setClickable(true);

        mIcon = new ImageView(context);
        mIcon.setImageDrawable(icon);
        mIcon.setClickable(false);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(iconSize, iconSize);
        layoutParams.bottomMargin = space;
        addView(mIcon, layoutParams);

        mTitle = new TextView(context);
        mTitle.setText(textOn);
        mTitle.setClickable(false);

        // The unit is pixels because getDimension has already converted the size.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        if (titleTextColors != null) {
            mTitle.setTextColor(titleTextColors);
        } else {
            mTitle.setTextColor(color);
        }

        layoutParams = new LinearLayoutCompat.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mTitle, layoutParams);
    }

    /**
     * Disabling the children when unchecked lets their state lists draw the off look.
     */
    public void setCheck(boolean check) {
        mIcon.setEnabled(check);
        mTitle.setEnabled(check);
        mTitle.setText(check ? textOn : textOff);
    }

    /**
     * Shows the new text at once, even while the option is currently off.
     */
    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        mTitle.setText(textOn);
    }

    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

    public CharSequence getTextOn() {
        return textOn;
    }

    public CharSequence getTextOff() {
        return textOff;
    }
}

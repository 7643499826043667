/*
 * A vertical list of email addresses, one single-line row each, showing "name (address)" with
 * separate colour and size spans for the two parts. The constructor reads styled attributes once
 * to set the colours, sizes and a cap on visible rows. setData rebuilds the rows from an Address
 * array and tags each row with its Address. When the array is longer than the cap, it appends a
 * "display all" row. Every row sends its clicks to this view's onClick, which passes the row's id
 * and tagged Address to the one registered listener.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.R;

public class MultiAddressLayout extends LinearLayoutCompat implements View.OnClickListener {

    /**
     * Single-attribute lookup array used to resolve the theme's selectable item background for
     * each row.
     */
    private static final int[] ITEM_SELECT_BACKGROUND = new int[]{android.R.attr.selectableItemBackground};

    private static final int DEFAULT_MAX_VISIBLE_ITEM_COUNT = 3;
    private OnItemClickListener mOnItemClickListener;
    private ColorStateList mNameTextColorStateList;
    private int mNameTextColor;
    private ColorStateList mAddressTextColorStateList;
    private int mAddressTextColor;
    private ColorStateList mDisplayTextColorStateList;
    private int mDisplayTextColor;
    private int mNameTextSize;
    private int mAddressTextSize;
    /**
     * Number of address rows shown; any array longer than this also gets the display-all row.
     */
    private int mMaxVisibleItemCount;
    /**
     * The array last passed to setData, including entries beyond the cap; it stays null until
     * then.
     */
    private Address[] addresses;

    public MultiAddressLayout(Context context) {
        this(context, null);
    }


    public MultiAddressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiAddressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr only reaches the superclass; this lookup uses attrs alone.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiAddressLayout);
        mNameTextColorStateList = ta.getColorStateList(R.styleable.MultiAddressLayout_name_text_color);
        // A colour attribute given as a state list contributes only its default colour, because
        // spans take a single colour; a plain colour falls back to the literal default.
        if (mNameTextColorStateList == null) {
            mNameTextColor = ta.getColor(R.styleable.MultiAddressLayout_name_text_color, 0xff000000);
        } else {
            mNameTextColor = mNameTextColorStateList.getDefaultColor();
        }
        mAddressTextColorStateList = ta.getColorStateList(R.styleable.MultiAddressLayout_address_text_color);
        if (mAddressTextColorStateList == null) {
            mAddressTextColor = ta.getColor(R.styleable.MultiAddressLayout_address_text_color, 0xff888888);
        } else {
            mAddressTextColor = mAddressTextColorStateList.getDefaultColor();
        }
        mDisplayTextColorStateList = ta.getColorStateList(R.styleable.MultiAddressLayout_display_text_color);
        if (mDisplayTextColorStateList == null) {
            mDisplayTextColor = ta.getColor(R.styleable.MultiAddressLayout_display_text_color, 0xff0000ff);
        } else {
            mDisplayTextColor = mDisplayTextColorStateList.getDefaultColor();
        }
        // getDimension returns pixels, so the fallbacks 36 and 32 are raw pixels, truncated to
        // int; they are applied as pixels by AbsoluteSizeSpan and COMPLEX_UNIT_PX.
        mNameTextSize = (int) ta.getDimension(R.styleable.MultiAddressLayout_name_text_size, 36);
        mAddressTextSize = (int) ta.getDimension(R.styleable.MultiAddressLayout_address_text_size, 32);
        mMaxVisibleItemCount = ta.getInt(R.styleable.MultiAddressLayout_max_visible_count, DEFAULT_MAX_VISIBLE_ITEM_COUNT);
        String name = ta.getString(R.styleable.MultiAddressLayout_entry_name);
        String address = ta.getString(R.styleable.MultiAddressLayout_entry_address);
        ta.recycle();
        setOrientation(VERTICAL);
        // The layout-declared preview row is added only when both strings are set. It has no tag,
        // and the first setData removes it.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)) {
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(createItem(name, address), params);
        }
    }

    public void setData(@NonNull Address... data) {
        this.addresses = data;
        removeAllViews();
        // With the default cap of 3, five addresses give three rows plus the display-all row,
        // while three addresses give three rows and no extra row.
        int count = Math.min(mMaxVisibleItemCount, data.length);
        for (int i = 0; i < count; i++) {
            Address entry = data[i];
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // An empty personal name falls back to the address, so such a row reads "a@x (a@x)".
            TextView item = createItem(TextUtils.isEmpty(entry.getPersonal()) ? entry.getAddress() : entry.getPersonal(), entry.getAddress());
            // onClick reads this tag back as the clicked Address.
            item.setTag(entry);
            addView(item, params);
        }
        if (data.length > mMaxVisibleItemCount) {
            TextView item = new AppCompatTextView(getContext());
            item.setText(R.string.mail_display_all_address);
            item.setTextColor(mDisplayTextColor);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNameTextSize);
            item.setSingleLine();
            item.setBackgroundDrawable(getItemSelectBackground());
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // The display-all row carries this id and no tag, so the listener gets
            // R.id.action_more with a null address; address rows keep the default View.NO_ID.
            item.setId(R.id.action_more);
            item.setOnClickListener(this);
            addView(item, params);
        }
    }

    private TextView createItem(String name, String address) {
        TextView item = new AppCompatTextView(getContext());
        item.setGravity(Gravity.CENTER_VERTICAL);
        // For name "Ann" and address "a@x", the text "Ann (a@x)" has length 9: the name style
        // covers 0–3 and the address style covers 3–9, including the space and parentheses.
        SpannableString spanStr = new SpannableString(String.format("%s (%s)", name, address));
        spanStr.setSpan(new ForegroundColorSpan(mNameTextColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan(mNameTextSize), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(mAddressTextColor), name.length(), spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan(mAddressTextSize), name.length(), spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setText(spanStr);
        item.setSingleLine();
        item.setEllipsize(TextUtils.TruncateAt.END);
        // Each call does a fresh theme lookup, so every row gets its own drawable instance.
        item.setBackgroundDrawable(getItemSelectBackground());
        item.setOnClickListener(this);
        return item;
    }

    private Drawable getItemSelectBackground() {
        TypedArray a = getContext().obtainStyledAttributes(ITEM_SELECT_BACKGROUND);
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    @Nullable
    public Address[] getAddresses() {
        return addresses;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Untagged rows report a null address.
            Address address = v.getTag() == null ? null : (Address) v.getTag();
            mOnItemClickListener.onClick(v.getId(), address);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Receives the clicked row's view id and its Address, or null for untagged rows.
     */
    public interface OnItemClickListener {

        void onClick(int id, Address addr);


    }
}

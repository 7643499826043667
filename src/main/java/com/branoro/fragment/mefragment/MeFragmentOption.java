/*
 * Base class of a clickable "me" row with an icon and a label. It stores the layout, icon and
 * label resource ids and renders them into a BaseViewHolder. Subclasses supply onClick and may
 * override getLabel, visible and render. The item type is the layout id, so setLayoutId also
 * changes the type.
 */
package com.branoro.fragment.mefragment;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.branoro.connect.R;

public abstract class MeFragmentOption implements MeFragmentItem {
    @LayoutRes
    private int layoutId = R.layout.item_me_default_option;

    @DrawableRes
    private int iconId;
    @StringRes
    private int labelId;

    public MeFragmentOption(@DrawableRes int iconId, @StringRes int labelId) {
        this.iconId = iconId;
        this.labelId = labelId;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    @Override
    public int getItemType() {
        return layoutId;
    }

    @Override
    public void render(BaseViewHolder holder, MeFragmentItem item) {
        // A non-empty getLabel() string takes precedence over labelId. The base returns null, so
        // labelId is used unless a subclass overrides getLabel.
        if (!TextUtils.isEmpty(getLabel())) {
            holder.setText(R.id.option_label, getLabel());
        }else{
            holder.setText(R.id.option_label, getLabelId());
        }
        ImageView labelView = holder.getView(R.id.image_icon);
        // The icon is set as the ImageView's background, not its image source.
        Drawable drawableLeft = holder.itemView.getContext().getResources().getDrawable(getIconId());
        labelView.setBackground(drawableLeft);
    }

    protected String getLabel() {
        return null;
    }

    @Override
    public boolean visible() {
        return true;
    }

}

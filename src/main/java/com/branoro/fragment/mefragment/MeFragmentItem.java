package com.branoro.fragment.mefragment;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.branoro.fragment.MeFragment2;

/**
 * One row of the "me" tab: its layout (which is also its view type), how it is drawn, what a tap
 * does and whether it is shown.
 */
public interface MeFragmentItem extends MultiItemEntity {
    @LayoutRes
    int getLayoutId();

    void render(BaseViewHolder holder, MeFragmentItem item);

    void onClick(View v, MeFragmentItem item, MeFragment2 meFragment2);

    boolean visible();
}

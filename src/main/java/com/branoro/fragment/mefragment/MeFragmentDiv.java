/*
 * A divider row for the "me" list: it renders nothing, ignores clicks, is always visible, and uses
 * its layout id as its item type.
 */
package com.branoro.fragment.mefragment;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.branoro.connect.R;
import com.branoro.fragment.MeFragment2;

public class MeFragmentDiv implements MeFragmentItem {
    @LayoutRes
    private int layoutId = R.layout.item_me_default_option_group;

    /**
     * The item type equals the layout id, so dividers and options get different types only because
     * their layouts differ.
     */
    @Override
    public int getItemType() {
        return layoutId;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void render(BaseViewHolder holder, MeFragmentItem item) {

    }

    @Override
    public void onClick(View v, MeFragmentItem item, MeFragment2 meFragment2) {

    }

    @Override
    public boolean visible() {
        return true;
    }
}

/*
 * Feeds MeFragment2's list from MeFragmentItem entries, each of which supplies its own view type,
 * layout, rendering, visibility and click handling. setNewData filters the list, registers a
 * layout for each item type and only then passes the list to the base adapter. convert hands
 * rendering and taps back to the item, and passes the fragment along for click handling.
 */
package com.branoro.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branoro.fragment.MeFragment2;
import com.branoro.fragment.mefragment.MeFragmentDiv;
import com.branoro.fragment.mefragment.MeFragmentItem;

import java.util.Iterator;
import java.util.List;

public class MeFragmentAdapter extends BaseMultiItemQuickAdapter<MeFragmentItem, BaseViewHolder> {

    private MeFragment2 meFragment2;

    public MeFragmentAdapter(List<MeFragmentItem> data, MeFragment2 meFragment2) {
        super(data);
        this.meFragment2 = meFragment2;
    }

    @Override
    public void setNewData(@Nullable List<MeFragmentItem> data) {
        // Filtering runs first, so layouts are registered only for items that remain. Because the
        // list is changed in place, the caller's list is filtered too.
        handleVisible(data);
        bindLayout(data);
        super.setNewData(data);
    }

    private void bindLayout(List<MeFragmentItem> data) {
        for (MeFragmentItem item : data) {
            addItemType(item.getItemType(), item.getLayoutId());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final MeFragmentItem item) {
        item.render(helper, item);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onClick(v, item, meFragment2);
            }
        });
    }

    /**
     * Removes items whose visible() is false and any divider that follows a divider. lastIsDiv
     * reflects the item just examined, even when that item was removed. For example, [Div, Div,
     * Div] keeps only the first divider: the removed second one still marks the third as following
     * a divider.
     */
    private List<MeFragmentItem> handleVisible(List<MeFragmentItem> data) {
        // 删掉不可见的和多余的分割线
        Iterator<MeFragmentItem> items = data.iterator();
        boolean lastIsDiv = false;
        while (items.hasNext()) {
            MeFragmentItem item = items.next();
            if (!item.visible()) {
                items.remove();
            } else {
                if (lastIsDiv) {
                    if (item instanceof MeFragmentDiv) {
                        items.remove();
                    }
                }
            }
            lastIsDiv = item instanceof MeFragmentDiv;
        }
        return data;
    }

}

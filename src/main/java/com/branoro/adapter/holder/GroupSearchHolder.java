/*
 * Search row for group results that hides the remark and content lines. It reports a divider
 * position type and an inset to GroupDividerItemDecoration.
 */
package com.branoro.adapter.holder;

import android.view.View;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.widget.GroupDividerItemDecoration;

/**
 * 更多群组/项目/任务 搜索结果
 */
public class GroupSearchHolder extends ChatRecordSearchHolder implements GroupDividerItemDecoration.GroupDivider {

    /**
     * Starts as BEGIN and is public, so binding code can set each row's divider position.
     */
    public GroupDividerItemDecoration.Type mType = GroupDividerItemDecoration.Type.BEGIN;

    public GroupSearchHolder(View itemView) {
        super(itemView);
        remark.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
    }

    @Override
    public GroupDividerItemDecoration.Type getType() {
        return mType;
    }

    @Override
    public int getPadding() {
        // Inset of 70 dp, converted to pixels for this row's context by ScreenUtil.dip2px.
        return ScreenUtil.dip2px(itemView.getContext(), 70);
    }
}

/*
 * Contact-style search row, whose remark ContactSearchHolder already hides. It adds a public
 * divider type that starts as BEGIN and a 70 dp inset for GroupDividerItemDecoration.
 */
package com.branoro.adapter.holder;

import android.view.View;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.widget.GroupDividerItemDecoration;

/**
 * 更多组织结构
 */
public class OrganizationSearchHolder extends ContactSearchHolder implements GroupDividerItemDecoration.GroupDivider {

    public GroupDividerItemDecoration.Type dividerType = GroupDividerItemDecoration.Type.BEGIN;


    public OrganizationSearchHolder(View itemView) {
        super(itemView);
    }

    @Override
    public GroupDividerItemDecoration.Type getType() {
        return dividerType;
    }

    @Override
    public int getPadding() {
        return ScreenUtil.dip2px(itemView.getContext(), 70);
    }
}

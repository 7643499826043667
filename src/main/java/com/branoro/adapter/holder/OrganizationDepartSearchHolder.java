/*
 * Search row for a department that caches its name and its parent department's name. Like the
 * other search holders, it reports its divider position to GroupDividerItemDecoration, but it
 * returns zero padding where they return 70 dp.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoro.widget.GroupDividerItemDecoration;
import com.branoro.wrap.R;

/**
 * 更多组织结构
 */
public class OrganizationDepartSearchHolder extends RecyclerView.ViewHolder implements GroupDividerItemDecoration.GroupDivider{

    public TextView departName;
    public TextView parentDepartName;

    /**
     * Starts as BEGIN and is public, so binding code can mark the row's place in its group.
     */
    public GroupDividerItemDecoration.Type dividerType = GroupDividerItemDecoration.Type.BEGIN;

    public OrganizationDepartSearchHolder(View itemView) {
        super(itemView);
        departName = (TextView) itemView.findViewById(R.id.name);
        parentDepartName = (TextView) itemView.findViewById(com.branoro.connect.R.id.parent_depart_name);
    }

    @Override
    public GroupDividerItemDecoration.Type getType() {
        return dividerType;
    }

    @Override
    public int getPadding() {
        return 0;
    }
}

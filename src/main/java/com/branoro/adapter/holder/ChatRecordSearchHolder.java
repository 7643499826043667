/*
 * Caches a chat record search row's image, name, content, department, remark and star icon, and
 * gives GroupDividerItemDecoration its divider settings. dividerType starts at BEGIN and may be
 * reassigned for each row; getType returns it.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.R;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.widget.GroupDividerItemDecoration;

public class ChatRecordSearchHolder extends RecyclerView.ViewHolder implements GroupDividerItemDecoration.GroupDivider {
    public ImageView image;
    public TextView name;
    public TextView content;
    public TextView departmentName;
    public TextView remark;
    public ImageView starIcon;

    public GroupDividerItemDecoration.Type dividerType = GroupDividerItemDecoration.Type.BEGIN;

    public ChatRecordSearchHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        name = itemView.findViewById(R.id.name);
        content = itemView.findViewById(R.id.content);
        remark = itemView.findViewById(R.id.remark_tv);
        departmentName = itemView.findViewById(R.id.department_tv);
        starIcon = itemView.findViewById(R.id.img_org_star);
    }

    @Override
    public GroupDividerItemDecoration.Type getType() {
        return dividerType;
    }

    @Override
    public int getPadding() {
        // Calls ScreenUtil.dip2px for 70 with the item's Context on every call instead of caching
        // the value, unlike CallRecordHolder.
        return ScreenUtil.dip2px(itemView.getContext(), 70);
    }
}

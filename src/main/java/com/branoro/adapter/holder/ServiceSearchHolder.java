/*
 * Search row for a service that caches its icon, name and summary views. It implements
 * GroupDivider so the divider decoration can read a position type for each row and a 70 dp inset;
 * the type starts as BEGIN and is public, so binding code can change it.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.widget.GroupDividerItemDecoration;
import com.branoro.wrap.R;

public class ServiceSearchHolder extends RecyclerView.ViewHolder implements GroupDividerItemDecoration.GroupDivider {

    public ImageView icon_iv;
    public TextView name_tv;
    public TextView summary_tv;

    public GroupDividerItemDecoration.Type dividerType = GroupDividerItemDecoration.Type.BEGIN;

    public ServiceSearchHolder(View itemView) {
        super(itemView);
        icon_iv = (ImageView) itemView.findViewById(R.id.icon_iv);
        name_tv = (TextView) itemView.findViewById(R.id.name_tv);
        summary_tv = (TextView) itemView.findViewById(R.id.summary_tv);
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

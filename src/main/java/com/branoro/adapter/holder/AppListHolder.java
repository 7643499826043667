/*
 * Caches the views of an app list row and gives GroupDividerItemDecoration its divider settings.
 * The public mType starts as BEGIN, and whoever binds the row can reassign it; getType only
 * returns it. getPadding returns the ScreenUtil.dip2px result for 60, using the item's Context.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.commonui.widget.ProgressButton;
import com.branoro.connect.R;
import com.branoro.widget.GroupDividerItemDecoration;

public class AppListHolder extends RecyclerView.ViewHolder implements GroupDividerItemDecoration.GroupDivider {
    public ProgressButton button;
    public TextView appsize, appname, number;
    public ImageView icon;
    public GroupDividerItemDecoration.Type mType = GroupDividerItemDecoration.Type.BEGIN;

    public AppListHolder(View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.button);
        appsize = itemView.findViewById(R.id.app_size);
        appname = itemView.findViewById(R.id.app_name);
        icon = itemView.findViewById(R.id.icon);
        // This id comes from com.exmidea.R while the other ids use com.branoro.connect.R, so the
        // layout must carry ids from both.
        number = itemView.findViewById(com.exmidea.R.id.number);
    }

    @Override
    public GroupDividerItemDecoration.Type getType() {
        return mType;
    }

    @Override
    public int getPadding() {
        // Recomputed on every call rather than cached, unlike CallRecordHolder, which stores its
        // padding once in the constructor.
        return ScreenUtil.dip2px(itemView.getContext(), 60);
    }
}

/*
 * Binds a call record row's avatar, name, state icon, time, call state text and container through
 * ButterKnife, and acts as a GroupDivider for the list decoration. The divider padding is computed
 * once from 75 in the constructor and returned unchanged after that. mType starts as BEGIN and may
 * be reassigned by the code that binds the row.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.connect.R;
import com.branoro.widget.GroupDividerItemDecoration;

public class CallRecordHolder extends RecyclerView.ViewHolder implements GroupDividerItemDecoration.GroupDivider {
    @BindView(R.id.head)
    public ImageView head;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.state)
    public ImageView state;
    @BindView(R.id.datetime)
    public TextView datetime;
    @BindView(R.id.call_state)
    public TextView call_state;
    @BindView(R.id.call_relayout)
    public RelativeLayout call_relayout;
    private int mPadding;
    public GroupDividerItemDecoration.Type mType = GroupDividerItemDecoration.Type.BEGIN;

    public CallRecordHolder(View itemView) {
        super(itemView);
        // Must run before any annotated field is read; until then every @BindView field is null.
        ButterKnife.bind(this, itemView);
        mPadding = ScreenUtil.dip2px(itemView.getContext(), 75);
    }

    @Override
    public GroupDividerItemDecoration.Type getType() {
        return mType;
    }

    @Override
    public int getPadding() {
        return mPadding;
    }
}

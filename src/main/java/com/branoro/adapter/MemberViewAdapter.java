/*
 * Builds ListView rows for group members, each showing the avatar for a UserIdentifierInfo
 * account. Rows are reused through the convertView tag, which holds a ViewHolder. The display name
 * comes from the SidManager fetched once in the constructor, but the name view is set to GONE on
 * every row.
 */
package com.branoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.UserIdentifierInfo;

/**
 * 成员列表
 */
public class MemberViewAdapter extends McBaseAdapter<UserIdentifierInfo> {
    LayoutInflater inflater;

    Context context;
    private SidManager sidManager;

    public MemberViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        sidManager = MIMClient.getManager(SidManager.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout parameters from the row layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.member_item, null);
            holder.name_tv = ((TextView) convertView.findViewById(com.branoro.wrap.R.id.name_tv));
            holder.icon_iv = ((ImageView) convertView.findViewById(com.branoro.wrap.R.id.icon_iv));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserIdentifierInfo item = getItem(position);
        String uid = item.getAccount();
        // An empty account leaves the avatar and the name text untouched.
        if(!TextUtils.isEmpty(uid)) {
            GlideUtil.createContactHead(holder.icon_iv, uid);
            holder.name_tv.setText(sidManager.getNickName(uid));
        }
        holder.name_tv.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
    }
}

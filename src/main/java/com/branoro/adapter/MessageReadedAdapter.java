/*
 * Builds ListView rows for the users who have read a message, each with an avatar and a display
 * name. On every getView the name is looked up in OrganizationUserDao by account and app key, with
 * no cache. When no user is found, the row shows the raw account instead. Rows are reused through
 * a ViewHolder stored as the view tag, and the row's click image is always hidden.
 */
package com.branoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.connect.R;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.OrganizationUser;

/**
 * 消息已读人员Adapter
 */
public class MessageReadedAdapter extends McBaseAdapter<UserIdentifierInfo> {

    private Context context;

    public MessageReadedAdapter(Context context) {
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.view_contact_item, parent,false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(com.branoro.wrap.R.id.icon_iv);
            holder.nickname = (TextView) convertView.findViewById(com.branoro.wrap.R.id.name_tv);
            holder.click = (ImageView) convertView.findViewById(R.id.click);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        UserIdentifierInfo uii = getItem(position);
        OrganizationUser user = OrganizationUserDao.getInstance().searchUserByUid(uii.getAccount(), uii.getAppKey());
        if(user != null) {
            holder.nickname.setText(user.getCn());
        } else {
            holder.nickname.setText(uii.getAccount());
        }
        holder.click.setVisibility(View.GONE);
        // Errors while loading the avatar are printed and ignored, so the name already set stays
        // in place.
        try {
            GlideUtil.createContactHead(holder.icon, uii.getAccount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    class ViewHolder{
        ImageView icon;
        TextView nickname;
        ImageView click;
    }

}

/*
 * Holder for one session row that sits in a SwipeLayout. The constructor caches the icon, title,
 * subtitle, date, sticky, remark, unread count, mute and new-message views, along with the swipe
 * layout and its content and background layers. sid records which session the holder shows, and
 * clear resets the main texts and the icon so values from a previous binding do not remain.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.connect.R;
import com.branoro.widget.RoundNumber;

public class SessionAdapterHolder extends RecyclerView.ViewHolder {
    public ImageView icon_iv;
    public TextView title_tv;
    public TextView subtitle_tv;
    public TextView date_tv;
    public TextView uninstall_iv;
    public TextView sticky_tv;
    public TextView remark_tv;
    public RoundNumber times_tv;
    public ImageView mute_tv;
    public View session_has_new_msg;
    public View right_ll;
    public SwipeLayout swipeLayout;
    public View convertView;
    public View item_content;
    public View item_bg;
    public View div;
    /**
     * Records the id of the current session.
     */
    public String sid;

    public SessionAdapterHolder(View convertView) {
        super(convertView);
        this.convertView = convertView;
        icon_iv = ((ImageView) convertView.findViewById(R.id.message_item_icon));
        title_tv = ((TextView) convertView.findViewById(R.id.message_item_title));
        subtitle_tv = ((TextView) convertView.findViewById(R.id.message_item_subtitle));
        date_tv = ((TextView) convertView.findViewById(R.id.message_item_date));
        uninstall_iv = ((TextView) convertView.findViewById(R.id.uninstall_iv));
        sticky_tv = ((TextView) convertView.findViewById(R.id.sticky_top));
        remark_tv = ((TextView) convertView.findViewById(com.branoro.wrap.R.id.remark_tv));
        times_tv = (RoundNumber) convertView.findViewById(R.id.message_item_times);
        mute_tv = ((ImageView) convertView.findViewById(R.id.message_item_mute));
        session_has_new_msg = convertView.findViewById(R.id.session_has_new_msg);
        right_ll = convertView.findViewById(R.id.message_item_right_ll);
        // itemView is the same object as convertView, set by the super call, so these lookups
        // search the same row.
        swipeLayout = ((SwipeLayout) itemView.findViewById(com.branoro.wrap.R.id.swipe));
        item_content = itemView.findViewById(R.id.item_content);
        item_bg = itemView.findViewById(R.id.item_bg);
        div = convertView.findViewById(R.id.div);
    }

    /**
     * Sets subtitle, title and date to empty text and the icon to the default head drawable; the
     * count, mute, sticky, remark and other views keep their values. Each view is checked for
     * null, because findViewById returns null when the inflated layout lacks that id.
     */
    public void clear() {

        if(subtitle_tv != null){
            subtitle_tv.setText("");
        }
        if(icon_iv != null){
            icon_iv.setImageResource(R.drawable.mc_default_head);
        }
        if(title_tv != null){
            title_tv.setText("");
        }
        if(date_tv != null){
            date_tv.setText("");
        }

    }


}

/*
 * Renders a list of service messages as three row kinds: the first position is a header with a
 * large image, the last position is a footer, and every position between is an ordinary item.
 * getItemViewType picks the kind from the position alone. getView inflates the matching layout
 * only for a new row, caches its image and title views in a ViewHolder stored as the view's tag,
 * then binds the item's title and an image loaded through Glide. The header image height is fixed
 * once in the constructor.
 */
package com.branoro.serviceno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceMessageInfo;

public class ServiceMessageMultAdapter extends McBaseAdapter<ServiceMessageInfo> {
    public static final int LAYOUT_TYPE_HEAD = 0;
    public static final int LAYOUT_TYPE_ITEM = 1;
    public static final int LAYOUT_TYPE_FOOTER = 2;
    /**
     * Header image height in pixels, half the display width; a 1080-pixel-wide display gives 540.
     */
    int imageHeight;

    public ServiceMessageMultAdapter(Context context) {
        imageHeight = ScreenUtil.getDisplayWidth(context) / 2;
    }

    @Override
    public int getViewTypeCount() {
        // head, item and footer
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 rows, position 0 is head, 4 is footer and 1 to 3 are items; with a single row,
        // position 0 is both first and last and becomes head because that check runs first.
        if (position == 0) {
            return LAYOUT_TYPE_HEAD;
        } else if (position == getCount() - 1) {
            return LAYOUT_TYPE_FOOTER;
        } else {
            return LAYOUT_TYPE_ITEM;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);
        // A recycled convertView comes from a row of the same type, because the list recycles
        // views per type reported by getViewTypeCount and getItemViewType, so its tag holds a
        // matching ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case LAYOUT_TYPE_HEAD:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_chat_mult_title_item, null);
                    break;
                case LAYOUT_TYPE_ITEM:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_chat_mult_list_item, null);
                    break;
                case LAYOUT_TYPE_FOOTER:
                default:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_chat_mult_footer_item, null);
                    break;
            }
            // The binding below uses both fields for every type, so each of the three layouts must
            // provide both ids.
            holder.mult_face_iv = (ImageView) convertView.findViewById(R.id.mult_face_iv);
            holder.mult_title_tv = (TextView) convertView.findViewById(R.id.mult_title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceMessageInfo richText = getItem(position);
        if (richText != null) {
            switch (type) {
                case LAYOUT_TYPE_HEAD:
                    // Only the header resizes its image to full width by imageHeight and loads the
                    // large image URL; item and footer rows keep their layout's size and load the
                    // small URL.
                    holder.mult_face_iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
                    Glide.with(CommonApplication.getAppContext()).load(richText.getImgurlB())
                            .apply(new RequestOptions().placeholder(R.drawable.ic_picture))
                            .into(holder.mult_face_iv);
                    break;
                default:
                    Glide.with(CommonApplication.getAppContext()).load(richText.getImgurlS())
                            .apply(new RequestOptions().placeholder(R.drawable.ic_picture))
                            .into(holder.mult_face_iv);
                    break;
            }
            // The title is set for every row type, the footer included.
            holder.mult_title_tv.setText(richText.getTitle());
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView mult_face_iv;
        TextView mult_title_tv;
    }
}

/*
 * Shows service entries as plain rows with a circular icon, a title and a summary. Recycled row
 * views are reused through a holder kept in each view's tag.
 */
package com.branoro.serviceno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceInfo;

public class ServiceListAdapter extends McBaseAdapter<ServiceInfo> {

    LayoutInflater inflater;

    public ServiceListAdapter(Context context) {
        // The inflater is taken from the context once and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_service_list_item, null);
            holder = new ViewHolder();
            holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.summary_tv = (TextView) convertView.findViewById(R.id.summary_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ServiceInfo item = getItem(position);
        // For a null item the recycled row keeps the title, summary and icon it showed before.
        if (item != null) {
            holder.name_tv.setText(item.getTitle());
            holder.summary_tv.setText(item.getSummary());
            // The app icon is shown while the image loads, and the result is cropped to a circle.
            Glide.with(holder.icon_iv.getContext()).load(item.getIcon()).apply(new RequestOptions().placeholder(R.drawable.appicon).circleCrop()).into(holder.icon_iv);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        TextView summary_tv;
    }
}

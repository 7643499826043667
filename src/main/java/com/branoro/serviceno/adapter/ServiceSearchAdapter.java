/*
 * Shows service search results as list rows with a circular icon, a name and a summary. getView
 * inflates the row layout only when no view is recycled, keeps its three views in a ViewHolder
 * stored as the view's tag, and on reuse reads the holder back instead of looking the views up
 * again.
 */
package com.branoro.serviceno.adapter;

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

public class ServiceSearchAdapter extends McBaseAdapter<ServiceInfo> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_list_item, null);
            holder = new ViewHolder();
            holder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.summary_tv = (TextView) convertView.findViewById(R.id.summary_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceInfo info = getItem(position);
        // A null item leaves a recycled row showing whatever it was last bound to.
        if (info != null) {
            holder.name_tv.setText(info.getTitle());
            holder.summary_tv.setText(info.getSummary());
            // The app icon shows as a placeholder while the icon URL loads, and the loaded image
            // is cropped to a circle.
            Glide.with(parent.getContext())
                    .load(info.getIcon())
                    .apply(new RequestOptions().placeholder(R.drawable.appicon).circleCrop())
                    .into(holder.icon_iv);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        TextView summary_tv;
    }
}

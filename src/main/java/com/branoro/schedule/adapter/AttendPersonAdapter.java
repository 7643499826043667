/*
 * Shows a row of attendee avatars for a list of user id strings: setData replaces the list, and
 * each bound row asks the CommonApplication to load the head image for its id.
 */
package com.branoro.schedule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.CommonApplication;
import com.branoro.schedule.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AttendPersonAdapter extends RecyclerView.Adapter<AttendPersonAdapter.ViewHolder> {

    List<String> mDatas = new ArrayList<>();
    /**
     * Replaces the contents rather than adding to them, and a null collection leaves the list
     * empty. No change notification is sent here, so callers must notify the adapter afterwards.
     */
    public void setData(Collection<String> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }
    public void clearData() {
        mDatas.clear();
    }
    /**
     * Returns the adapter's own list, so changing it changes what is shown.
     */
    public List<String> getDatas() {
        return mDatas;
    }

    @Override
    public AttendPersonAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // application is captured here because RecyclerView creates a holder before binding it,
        // and onBindViewHolder relies on this field.
        application = (CommonApplication) viewGroup.getContext().getApplicationContext();
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_attend_person_item,null);
        return new ViewHolder(convertView);
    }
    CommonApplication application;
    @Override
    public void onBindViewHolder(AttendPersonAdapter.ViewHolder holder, int position) {
        String uid = mDatas.get(position);
        // Rows with a null id skip the image load.
        if (uid != null) {
            application.loadHeadImage(holder.icon_iv, uid, "");
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon_iv;
        TextView name_tv;

        public ViewHolder(View convertView) {
            super(convertView);
            icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            name_tv = (TextView) convertView.findViewById(R.id.name_tv);
        }
    }

}

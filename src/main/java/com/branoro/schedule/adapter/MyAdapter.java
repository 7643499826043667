/*
 * Renders schedule entries as list rows. It splits each entry's start and end strings into a day
 * part and an hour-minute part. A day header, built by getWeekday, appears above a row only when
 * it is the first row or its start day differs from the previous row's start day, so adjacent
 * entries of one day share a single header. Row views are recycled through a ViewHolder kept in
 * the view tag.
 */
package com.branoro.schedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.util.StringUtil;
import com.branoro.schedule.R;
import com.branoro.schedule.rest.result.ScheduleResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日程列表Adapter
 */

public class MyAdapter extends MdBaseAdapter<ScheduleResult.DataBean.CalendarsBean> {
    /**
     * Reads the day part cut from a start time. format2 writes the same day back out with two
     * spaces and the default locale's short weekday name appended.
     */
    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd  E");

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates the layout and caches its child views in the tag, and a recycled row
        // reuses them. Every visibility and text set below therefore has to be set on both
        // branches, or the previous item's state would show through.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate
                    (R.layout.schedule_list_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.tvBeginTime = (TextView) convertView.findViewById(R.id.tv_beginTime);
            viewHolder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_endTime);
            viewHolder.tvAllDay = (TextView) convertView.findViewById(R.id.tv_allDay);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ScheduleResult.DataBean.CalendarsBean result = getItem(position);
        if (result != null) {
            // Both times need a space between day and time and a colon after it, or substring
            // throws. For a time part "09:30:00", the day is everything before the space and the
            // shown time is "09:30", because the cut stops at the last colon.
            String beginDate = result.getStarttime();
            String endDate = result.getEndtime();
            String beginDay = beginDate.substring(0, beginDate.indexOf(" "));
            String beginTime = beginDate.substring(beginDate.indexOf(" ") + 1, beginDate.lastIndexOf(":"));
            String endDay = endDate.substring(0, endDate.indexOf(" "));
            String endTime = endDate.substring(endDate.indexOf(" ") + 1, endDate.lastIndexOf(":"));

            // Only the value 1 counts as all day. Such rows hide both time labels and show the
            // all-day label in their place.
            if (result.getIsallday() == 1) {  // 全天
                viewHolder.tvAllDay.setVisibility(View.VISIBLE);
                viewHolder.tvBeginTime.setVisibility(View.GONE);
                viewHolder.tvEndTime.setVisibility(View.GONE);
            } else {
                viewHolder.tvAllDay.setVisibility(View.GONE);
                viewHolder.tvBeginTime.setVisibility(View.VISIBLE);
                viewHolder.tvEndTime.setVisibility(View.VISIBLE);
                viewHolder.tvBeginTime.setText(beginTime);
                viewHolder.tvEndTime.setText(endTime);
            }
            if (position == 0) {
                viewHolder.tvDate.setVisibility(View.VISIBLE);
                viewHolder.tvDate.setText(getWeekday(beginDay));
            } else {
                // The previous row's start day is cut the same way, so the header shows once per
                // run of equal days.
                String begindate2 = getItem(position - 1).getStarttime();
                String beginDay2 = begindate2.substring(0, begindate2.indexOf(" "));
                if (beginDay.equals(beginDay2)) {
                    viewHolder.tvDate.setVisibility(View.GONE);
                } else {
                    viewHolder.tvDate.setVisibility(View.VISIBLE);
                    viewHolder.tvDate.setText(getWeekday(beginDay));
                }
            }
            viewHolder.tvTitle.setText(StringUtil.decodeUtf8(result.getSubject()));
            // Instance type 1 gets the meeting icon, and any other value gets the item icon.
            if (result.getInstancetype() == 1) {
                viewHolder.img.setImageResource(R.drawable.ic_meeting);
            } else {
                viewHolder.img.setImageResource(R.drawable.ic_item);
            }
        }
        return convertView;
    }

    /**
     * Parses a yyyy-MM-dd day and returns it reformatted with the weekday added. A ParseException
     * is printed and not rethrown.
     */
    public String getWeekday(String date) {
        Date d = null;
        try {
            d = format1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format2.format(d);
    }

    static final class ViewHolder {
        TextView tvTitle;
        TextView tvBeginTime;
        TextView tvEndTime;
        TextView tvAllDay;
        TextView tvDate;
        ImageView img;

    }
}

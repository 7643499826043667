/*
 * Holds two date formats and a view-holder layout for calendar unit rows. The working logic is
 * getWeekday, which turns a yyyy-MM-dd string into the same date followed by two spaces and the
 * short weekday name in the default locale.
 */
package com.branoro.schedule.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.schedule.rest.result.CalendarInfoResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarListAdapter extends MdBaseAdapter<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> {

    /**
     * SimpleDateFormat keeps internal state, so getWeekday must not use these shared instances
     * from several threads at once.
     */
    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd  E");

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    private void initData(int position, ViewHolder viewHolder) {
    }
    static final class ViewHolder {
        ImageView img;
        TextView tvAllDay;
        TextView tvBeginTime;
        TextView tvEndTime;
        TextView tvEmpty;
        TextView tvTitle;
        LinearLayout layoutItem;
    }

    public String getWeekday(String date) {
        Date d = null;
        try {
            d = format1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return format2.format(d);
    }
}

/*
 * Renders one calendar day cell, reusing the passed view when there is one, and shows a status
 * marker for days that have an entry in the map given through setData.
 */
package com.branoro.schedule.adapter;

import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.schedule.R;
import com.branoro.schedule.widget.calendarexaple.CalendarBean;
import com.branoro.schedule.widget.calendarexaple.ICalendarAdapter;

public class CalendarAdapter<T> implements ICalendarAdapter {

    private ArrayMap<String, T> mData;

    @Override
    public View getView(View convertView, ViewGroup parentView, CalendarBean item) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_calendar, parentView, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.text);
        View statusView = convertView.findViewById(R.id.status);

        textView.setText(String.valueOf(item.day));
        if(item.isToday()){
            textView.setBackgroundResource(R.drawable.background_select_item);
            textView.setTextColor(Color.WHITE);
        }else{
            // For cells other than today, the text is white when the cell view is selected, black
            // when mothFlag is 0, and otherwise the grey 0xFF9299A1.
            textView.setTextColor(convertView.isSelected() ? Color.WHITE : ((item.mothFlag == 0) ? Color.BLACK : 0xFF9299A1));
            textView.setBackgroundResource(R.drawable.background_item);
        }

        // Days are looked up by item.toString(). With no map set, the marker keeps whatever
        // visibility the reused view already had.
        if(mData!=null){
            statusView.setVisibility(mData.get(item.toString())==null ? View.INVISIBLE :View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Stores the caller's map itself, so later changes to it show up at the next getView.
     */
    public void setData(ArrayMap<String,T> data) {
        this.mData = data;
    }
}

/*
 * Shows a list of NoticeResult items with one item_notice row each. Each row splits a bracketed
 * tag off the title and shows only the date part of the creation time. Rows are recycled through a
 * ViewHolder kept in each row view's tag. The constructor creates the date formats right away by
 * calling afterInject.
 */
package com.branoro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.news.R;
import com.branoro.news.rest.result.NoticeResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NoticeAdapter extends McBaseAdapter<NoticeResult> {

    Context context;
    LayoutInflater mInflate;

    SimpleDateFormat format1;
    // 显示月份
    SimpleDateFormat format2;
    // 显示天数
    SimpleDateFormat format3;
    // 显示时间
    SimpleDateFormat format4;
    SimpleDateFormat format5;

    /**
     * Set from the yesterday string resource by NoticeAdapter_ViewBinding.
     */
    @BindString(R.string.yesterday)
    String yesterday;

    public NoticeAdapter(Context context) {
        this.context = context;
        mInflate = LayoutInflater.from(context);
        afterInject();
    }

    void afterInject() {
        format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format2 = new SimpleDateFormat("MM");
        format3 = new SimpleDateFormat("dd");
        format4 = new SimpleDateFormat("HH:mm");
        format5 = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and binds a holder. A recycled row reuses the holder
        // from its tag, so the inflate and setTag steps must stay together.
        if (convertView == null) {
            convertView = mInflate.inflate(R.layout.item_notice, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoticeResult data = getItem(position);
        // For a null item the row is returned untouched, so a recycled row keeps its earlier text.
        if (data != null) {
            // 设置公告标题
            // 如果便签包含[]，则提取
            if (data.title.contains("[") && data.title.indexOf("]", data.title.indexOf("[")) >= 0) {
                int start = data.title.indexOf("[");
                int end = data.title.indexOf("]", start);
                holder.item_notice_tag.setVisibility(View.VISIBLE);
                holder.item_notice_tag.setText(data.title.substring(start + 1, end).trim());
                holder.item_notice_title.setText(data.title.substring(end + 1).trim());
            } else if (data.title.contains("【") && data.title.indexOf("】", data.title.indexOf("【")) >= 0) {// 如果便签包含【】，则提取
                int start = data.title.indexOf("【");
                int end = data.title.indexOf("】", start);
                holder.item_notice_tag.setVisibility(View.VISIBLE);
                holder.item_notice_tag.setText(data.title.substring(start + 1, end).trim());
                holder.item_notice_title.setText(data.title.substring(end + 1).trim());
            } else {
                // With no bracket pair the tag view is hidden, which also clears the tag a
                // recycled row may still show.
                holder.item_notice_tag.setVisibility(View.GONE);
                holder.item_notice_title.setText(data.title.trim());
            }

            // 格式化时间
            holder.item_notice_time.setText(data.createTime.contains(" ") ? data.createTime.split(" ")[0] : data.createTime);
        }
        return convertView;
    }


    // 转换时间格式
    private String convertTime(String str) {
        String showTime = "";
        Calendar cal = Calendar.getInstance();
        // 表示月份
        int nowMonth = cal.get(Calendar.MONTH) + 1;
        // 表示日
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);
        try {
            int Month = Integer.valueOf(format2.format(format1.parse(str)));// 月
            int day = Integer.valueOf(format3.format(format1.parse(str)));// 日
            if (nowMonth == Month && nowDay == day) {
                // 同一天时分，格式为xx:xx
                showTime = format4.format(format1.parse(str));
            } else if (nowMonth == Month && nowDay - day == 1) {
                // 前一天
                showTime = yesterday;
            } else {
                // 年月日
                showTime = format5.format(format1.parse(str));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return showTime;
    }

    /**
     * The fields are filled by ButterKnife.bind through NoticeAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.item_notice_tag)
        TextView item_notice_tag;

        @BindView(R.id.item_notice_title)
        TextView item_notice_title;

        @BindView(R.id.item_notice_time)
        TextView item_notice_time;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}

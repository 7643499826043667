/*
 * Shows search hits as rows and colors the first occurrence of the search keyword in each title
 * red. The first row uses a layout that also names the searched category, chosen by the type code.
 * Every row shows its publish time as relative text built by convertTime. Callers set keywords and
 * type through the setters; both values are shared by all rows. Views are found once per new row
 * and kept in a ViewHolder in the row's tag.
 */
package com.branoro.news.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.news.R;
import com.branoro.news.rest.result.NewsListResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SearchAdapter extends McBaseAdapter<NewsListResult.NewsData.NewsEntity> {

    /**
     * TYPE1 is the first row's layout with a category label, and TYPE2 is used for every other
     * row. The values must stay within 0 to getViewTypeCount()-1 for list recycling.
     */
    private static final int TYPE1 = 0;
    private static final int TYPE2 = 1;

    Context context;
    LayoutInflater inflater;

    /**
     * format1 parses the publish time, format2 to format5 extract year, month, day and hour as
     * numbers, and format6 and format7 produce the clock time and date that are shown.
     */
    SimpleDateFormat format1;
    SimpleDateFormat format2;
    SimpleDateFormat format3;
    SimpleDateFormat format4;
    SimpleDateFormat format5;
    SimpleDateFormat format6;
    // 显示时间格式
    SimpleDateFormat format7;

    /**
     * These labels are filled from string resources by SearchAdapter_ViewBinding, and getView and
     * convertTime show them as they are.
     */
    @BindString(R.string.recommend_news)
    String recommend_news;

    @BindString(R.string.in_news)
    String in_news;

    @BindString(R.string.out_news)
    String out_news;

    @BindString(R.string.news_notice)
    String notice;

    @BindString(R.string.one_hour)
    String one_hour;

    @BindString(R.string.two_hour)
    String two_hour;

    @BindString(R.string.three_hour)
    String three_hour;

    @BindString(R.string.four_hour)
    String four_hour;

    @BindString(R.string.five_hour)
    String five_hour;

    @BindString(R.string.yesterday)
    String yesterday;

    private String keywords;
    /**
     * Category code: "0", "1" and "2" select the recommend, in and out labels, and any other value
     * selects the notice label.
     */
    private String type = "0";

    public SearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        afterInject();
    }

    void afterInject() {
        format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format2 = new SimpleDateFormat("yyyy");
        format3 = new SimpleDateFormat("MM");
        format4 = new SimpleDateFormat("dd");
        format5 = new SimpleDateFormat("HH");
        format6 = new SimpleDateFormat("HH:mm");
        format7 = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public int getViewTypeCount() {
        // Two types mean the list only hands a recycled row back for the same layout it was
        // inflated with.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the category header layout.
        return position == 0 ? TYPE1 : TYPE2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        int viewType = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // TYPE2 rows leave view_category null; it is read only in the TYPE1 branch below.
            switch (viewType) {
                case TYPE1:
                    convertView = inflater.inflate(R.layout.view_search_category, null);
                    holder.view_category = (TextView) convertView.findViewById(R.id.view_search_category);
                    holder.view_title = (TextView) convertView.findViewById(R.id.view_search_title);
                    holder.view_time = (TextView) convertView.findViewById(R.id.view_search_time);
                    break;

                case TYPE2:
                    convertView = inflater.inflate(R.layout.view_search_title, null);
                    holder.view_title = (TextView) convertView.findViewById(R.id.view_search_title);
                    holder.view_time = (TextView) convertView.findViewById(R.id.view_search_time);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsListResult.NewsData.NewsEntity data = getItem(position);
        if (data != null) {
            // Wrapping the title lets a color span cover just the keyword, and keywords must be
            // non-null here because contains is called with it. For example, the title "Annual
            // report" with the keyword "report" colors offsets 7 to 13; only the first match is
            // colored.
            SpannableStringBuilder style = new SpannableStringBuilder(data.getFdTitle());
            //获取关键词首字符的所在字符串的位置
            if (data.getFdTitle().contains(keywords)) {
                int start = data.getFdTitle().indexOf(keywords);
                int end = start + keywords.length();
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            switch (viewType) {
                case TYPE1:
                    // The type code only picks the category label; all four branches format the
                    // time the same way.
                    if ("0".equals(type)) {
                        holder.view_category.setText(recommend_news);
                        holder.view_time.setText(convertTime(String.valueOf(data.getFdContentPublicTime())));
                    } else if ("1".equals(type)) {
                        holder.view_category.setText(in_news);
                        holder.view_time.setText(convertTime(String.valueOf(data.getFdContentPublicTime())));
                    } else if ("2".equals(type)) {
                        holder.view_category.setText(out_news);
                        holder.view_time.setText(convertTime(String.valueOf(data.getFdContentPublicTime())));
                    } else {
                        holder.view_category.setText(notice);
                        holder.view_time.setText(convertTime(String.valueOf(data.getFdContentPublicTime())));
                    }
                    holder.view_title.setText(style);
                    break;
                case TYPE2:
                    holder.view_title.setText(style);
                    if ("0".equals(type) || "1".equals(type) || "2".equals(type)) {
                        holder.view_time.setText(convertTime(String.valueOf(data.getFdContentPublicTime())));
                    } else {
                        holder.view_time.setText(convertTime(String.valueOf(data.getFdContentPublicTime())));
                    }
                    break;
            }
        }
        return convertView;
    }

    /**
     * Only stores the value; rows use it the next time getView runs.
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Only stores the code; the header label changes when row 0 is next bound.
     */
    public void setType(String type) {
        this.type = type;
    }

    // 转换时间格式
    private String convertTime(String str) {
        // Returns "" when the value does not parse as "yyyy-MM-dd HH:mm". The result is relative
        // text for today, the yesterday string for the previous calendar day, and yyyy-MM-dd
        // otherwise.
        String showTime = "";
        // The current time is read on each call, so each row's text reflects the moment it was
        // bound.
        Calendar cal = Calendar.getInstance();
        // 表示年份
        int nowYear = cal.get(Calendar.YEAR);
        // 表示月份
        int nowMonth = cal.get(Calendar.MONTH) + 1;
        // 表示日
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);
        // 表示小时
        int nowHour = cal.get(Calendar.HOUR_OF_DAY);
        // Yesterday is found with Calendar arithmetic, so on the first day of a month or year it
        // is still the previous day; it is compared below as a yyyy-MM-dd string.
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
        try {
            // The same string is parsed once per field, and a failure at any step leaves showTime
            // empty.
            int year = Integer.valueOf(format2.format(format1.parse(str)));
            int Month = Integer.valueOf(format3.format(format1.parse(str)));// 月
            int day = Integer.valueOf(format4.format(format1.parse(str)));// 日
            int hour = Integer.valueOf(format5.format(format1.parse(str)));//小时
            if (nowYear == year && nowMonth == Month && nowDay == day) {
                // Hour difference within the same day: with the time now 14:05 and a publish time
                // of 11:20 it is 3, which gives two_hour. A difference of 0 or 1 shows the clock
                // time, while 6 or more, or any negative value, falls to five_hour.
                int tempHour = nowHour - hour;
                switch (tempHour) {
                    case 0:// 一小时内
                    case 1:// 一小时内
                        showTime = format6.format(format1.parse(str));
                        break;
                    case 2:// 两小时内
                        showTime = one_hour;
                        break;
                    case 3:// 3小时内
                        showTime = two_hour;
                        break;
                    case 4:// 4小时内
                        showTime = three_hour;
                        break;
                    case 5:// 5小时内
                        showTime = four_hour;
                        break;
                    default:// 5小时外
                        showTime = five_hour;
                        break;
                }
            } else if (format7.format(format1.parse(str)).equals(format7.format(yesterdayCal.getTime()))) {
                // 前一天
                showTime = yesterday;
            } else {
                // 年月日
                showTime = format7.format(format1.parse(str));
            }
        } catch (ParseException e) {
            // getView then writes the empty string into view_time.
            e.printStackTrace();
        }
        return showTime;
    }

    /**
     * Filled by findViewById in getView rather than by ButterKnife; view_category is set only for
     * the first row.
     */
    class ViewHolder {
        // 文章类别
        TextView view_category;
        // 文章标题
        TextView view_title;
        // 文章时间
        TextView view_time;

    }
}

/*
 * Binds stored group-message history records to list rows, one AssistantMessage per row. getView
 * reuses each row's cached views through the view tag and fills in the send time, the recipient
 * names and count, and the message text. It then attaches two click handlers. One reopens
 * GroupMessageSendActivity with the record's recipients. The other toggles the names line between
 * a single line and wrapped text while rotating an arrow. Because rows are recycled, every bind
 * resets the names line and the arrow to the collapsed state before the handlers are attached.
 */
package com.branoro.assistant.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.assistant.activity.GroupMessageSendActivity;
import com.branoro.assistant.rest.result.AssistantMessage;
import com.branoro.commonui.adapter.McBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class GroupMessageListAdapter extends McBaseAdapter<AssistantMessage> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Formats createTime as local date and time with seconds in the device's default locale. It is
     * created once and reused for every row.
     */
    SimpleDateFormat dateFormat;

    public GroupMessageListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // views are looked up once and cached in a ViewHolder stored as the tag. The else branch
        // reads that cache back.
        if (convertView == null) {
            convertView = inflater.inflate(com.branoro.assistant.R.layout.item_group_message_assistant, null);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(com.branoro.assistant.R.id.date_time);
            holder.number = (TextView) convertView.findViewById(com.branoro.assistant.R.id.number);
            holder.names = (TextView) convertView.findViewById(com.branoro.assistant.R.id.names);
            holder.emojiView = (TextView) convertView.findViewById(com.branoro.assistant.R.id.message_emoji);
            holder.sendAgain = (TextView) convertView.findViewById(com.branoro.assistant.R.id.tv_send_again);
            holder.view_top_zone = convertView.findViewById(com.branoro.assistant.R.id.view_top_zone);
            holder.ic_arrow = (ImageView) convertView.findViewById(com.branoro.assistant.R.id.ic_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AssistantMessage item = getItem(position);

        // createTime is expected to hold epoch milliseconds as text. If parsing fails, for example
        // on non-numeric text, the raw string is shown unchanged instead.
        try {
            holder.date.setText(dateFormat.format(Long.parseLong(item.getCreateTime())));
        } catch (Exception e) {
            e.printStackTrace();
            holder.date.setText(item.getCreateTime());
        }

        holder.names.setText(item.getNames());
        // Reset to collapsed on each bind, since a recycled row may still show the expanded state
        // of the item it held before.
        holder.names.setSingleLine(true);
        holder.ic_arrow.setRotation(0);
        // The count is the number of parts when names is split on the ideographic comma. For
        // example, three names joined by two such commas give 3, and a names string without that
        // separator counts as 1.
        holder.number.setText(context.getString(com.branoro.assistant.R.string.group_assistant_receiver_count,
                item.getNames().split("、").length));
        holder.emojiView.setText(item.getContent());
        // The listener is replaced on each bind so it captures this row's item rather than one
        // bound earlier. It passes the recorded names and uids with isFromHistory set to true.
        holder.sendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupMessageSendActivity.class);
                intent.putExtra("historyNames", item.getNames());
                intent.putExtra("historyUids", item.getUids());
                intent.putExtra("isFromHistory", true);
                context.startActivity(intent);
            }
        });

        holder.view_top_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                // Expands only when the text currently shows on one line and the arrow is at rest
                // at 0 degrees. Any other state, including a row whose arrow is at 90 degrees,
                // collapses the text and turns the arrow back.
                if (holder.names.getLineCount() == 1 && holder.ic_arrow.getRotation() == 0) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.ic_arrow, "rotation", 0, 90);
                    objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    objectAnimator.setDuration(200).start();
                    holder.names.setSingleLine(false);
                } else {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.ic_arrow, "rotation", 90, 0);
                    objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    objectAnimator.setDuration(200).start();
                    holder.names.setSingleLine(true);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView names;
        TextView number;
        TextView date;
        TextView emojiView;
        TextView sendAgain;
        View view_top_zone;
        ImageView ic_arrow;
    }

    private CharSequence getRelativeTimeSpanString(Context c, long millis) {
        long now = System.currentTimeMillis();
        long span = Math.abs(now - millis);
        Time sNowTime = new Time();
        Time sThenTime = new Time();

        sNowTime.set(now);
        sThenTime.set(millis);

        int flags = DateUtils.FORMAT_SHOW_TIME;
        String result = "";

        // Same day: time only; another year: numeric date with year; otherwise date and time.
        if (span < DateUtils.DAY_IN_MILLIS && sNowTime.weekDay == sThenTime.weekDay) {
            flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
            result = DateUtils.formatDateTime(c, millis, flags);

        } else if (sNowTime.year != sThenTime.year) {
            flags = DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
            result = DateUtils.formatDateTime(c, millis, flags);
        } else {
            flags = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR;
            result = DateUtils.formatDateTime(c, millis, flags);
        }
        return result;

    }
}

/*
 * Lists the claims of one red envelope from RedEnvelopeDtlsList items: avatar and profile name
 * loaded by jid, amount, claim time, a best-luck badge, and a message cell. The message cell has
 * three states: a clickable prompt when the signed-in user has claimed but left no message, the
 * message text, or hidden. Clicking the prompt calls back into the hosting ShowActivity with the
 * row position. setType must be called before rows bind for the badge to appear.
 */
package com.branoro.luckymoney.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.StringUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.activity.ShowActivity;
import com.branoro.luckymoney.model.RedEnvelopeDtlsList;
import com.branoro.luckymoney.type.LMType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ShowListAdapter extends MdBaseAdapter<RedEnvelopeDtlsList> {
    Context context;
    LayoutInflater inflater;
    CommonApplication application;
    SimpleDateFormat format1;
    SimpleDateFormat format2;
    ShowActivity activity;

    private LMType type;

    /**
     * The passed context is kept as is rather than its application context, because it is cast to
     * ShowActivity for the click callback. Constructing with any other context throws
     * ClassCastException.
     */
    public ShowListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        application = (CommonApplication) context.getApplicationContext();
        activity = (ShowActivity) context;
        // convertTime parses with format2 and prints with format1, so a stored yyyy-MM-dd HH:mm:ss
        // value shows as MM-dd HH:mm.
        format1 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public void setType(LMType type) {
        this.type = type;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.view_lm_listitem_show, null);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        RedEnvelopeDtlsList item = getItem(position);
        if (item != null) {
            //用户头像,用户昵称
            application.loadProfilePicture(viewHolder.head, item.getJid(), null);
            application.loadProfile(viewHolder.name, null, item.getJid(), null);
            // 运气王
            if (type == LMType.Lucky && item.isBestLuck()) {
                viewHolder.bestluck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bestluck.setVisibility(View.GONE);
            }
            //祝福语与留言
            viewHolder.message.setTextColor(context.getResources().getColor(R.color.darkgray));
            viewHolder.message.setClickable(false);
            // 本人已领取但尚未留言的，展示留言按钮
            if (item.getJid().equals(application.getMcUser().getUid()) && TextUtils.isEmpty(item.getMessage())) {
                viewHolder.message.setVisibility(View.VISIBLE);
                viewHolder.message.setText(R.string.lm_message);
                viewHolder.message.setTextColor(context.getResources().getColor(R.color.blue));
                viewHolder.message.setClickable(true);

                viewHolder.message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            // position is final and captured, so the listener reports the row it
                            // was bound for.
                            activity.showSendMessage(v, position);
                        }
                    }
                });
            } else {
                // 已发送祝福语祝福语不为空的，展示之
                if (!TextUtils.isEmpty(item.getMessage())) {
                    viewHolder.message.setText(item.getMessage());
                    viewHolder.message.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.message.setVisibility(View.GONE);
                }

            }
            //领取时间
            viewHolder.time.setText(convertTime(item.getOpenTime()));
            //领取金额
            viewHolder.amount.setText(StringUtil.formatDecimal(item.getAmount()) + context.getString(R.string.lm_yuan));
        }
        return contentView;
    }


    /**
     * On a ParseException the stack trace is printed and the empty string is returned, so the time
     * cell is blank instead of the row failing.
     */
    private String convertTime(String createTime) {
        String lastTime = "";
        try {
            lastTime = format1.format(format2.parse(createTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lastTime;
    }

    class ViewHolder {
        @BindView(R.id.lm_show_name)
        TextView name;
        @BindView(R.id.lm_show_money)
        TextView amount;
        @BindView(R.id.lm_show_time)
        TextView time;
        @BindView(R.id.lm_show_message)
        TextView message;
        @BindView(R.id.lm_show_head)
        ImageView head;
        @BindView(R.id.lm_show_type)
        ImageView type;
        @BindView(R.id.lm_show_bestluck)
        ImageView bestluck;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

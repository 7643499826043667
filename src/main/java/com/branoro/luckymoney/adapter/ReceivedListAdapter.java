/*
 * Shows one row per received LMData. Each row has the sender's name and avatar looked up by the
 * item's jid, the unit amount with a currency suffix, a shortened time, and a marker for type 1.
 * Rows are recycled through a ButterKnife-bound ViewHolder kept in the view tag. Times pass
 * through convertTime, which reparses the full stored timestamp with the two formatters built once
 * in the constructor.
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
import com.branoro.luckymoney.model.LMData;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ReceivedListAdapter extends MdBaseAdapter<LMData> {
    Context context;
    LayoutInflater inflater;
    CommonApplication application;
    SimpleDateFormat format1;
    SimpleDateFormat format2;

    public ReceivedListAdapter(Context context) {
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
        application = (CommonApplication) context.getApplicationContext();
        // format1 is the display pattern and format2 the input pattern. convertTime parses with
        // format2 and prints with format1, so a yyyy-MM-dd HH:mm:ss value shows as MM-dd HH:mm,
        // without year or seconds.
        format1 = new SimpleDateFormat("MM-dd HH:mm");
        format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }


    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (contentView == null) {
            contentView = inflater.inflate(R.layout.view_lm_listitem_receiveddir, null);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        LMData item = getItem(position);
        if (item != null) {
            // 类型为1的红包显示标识
            viewHolder.iv_receive_isping.setVisibility(item.getType() == 1 ? View.VISIBLE : View.INVISIBLE);
            // 领取时间
            viewHolder.tv_redpackage_time.setText(convertTime(item.getCreateTime()));
            // 红包金额
            viewHolder.tv_redpackage_count.setText(StringUtil.formatDecimal(item.getUnitAmount()) + context.getString(R.string.lm_yuan));
            // 红包发送人
            String nickName = application.getNickName(item.getJid());
            if (!TextUtils.isEmpty(nickName)) {
                viewHolder.tv_redpackage_name.setText(nickName);
            } else {
                // Cleared so a recycled row does not keep an earlier sender's name when no
                // nickname is found.
                viewHolder.tv_redpackage_name.setText("");
            }
            // 加载头像
            application.loadHeadImage(viewHolder.lm_listitem_recdi, item.getJid(), "");

        }
        return contentView;

    }

    /**
     * Returns the empty string when parsing fails. The exception is only printed, so the row shows
     * a blank time instead of failing.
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

        @BindView(R.id.lm_listitem_recdir_name)
        TextView tv_redpackage_name;
        @BindView(R.id.lm_listitem_recdir_money)
        TextView tv_redpackage_count;
        @BindView(R.id.lm_listitem_recdir_time)
        TextView tv_redpackage_time;
        @BindView(R.id.iv_receive_isping)
        ImageView iv_receive_isping;
        @BindView(R.id.lm_listitem_recdi)
        ImageView lm_listitem_recdi;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}

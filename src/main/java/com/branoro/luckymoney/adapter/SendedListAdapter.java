/*
 * Shows one row per sent LMData: its kind as text, the total amount with a currency suffix, a
 * shortened creation time, and a claimed/total counter. Rows are recycled via a ButterKnife
 * ViewHolder in the view tag. getRedPackageType maps the numeric type to a string resource, and
 * convertTime reformats the stored timestamp with the two formatters made in the constructor.
 */
package com.branoro.luckymoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.util.StringUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.model.LMData;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 已发红包的列表适配器
 *
 */
public class SendedListAdapter extends MdBaseAdapter<LMData> {
    Context context;
    LayoutInflater inflater;
    SimpleDateFormat format1;
    SimpleDateFormat format2;

    public SendedListAdapter(Context context) {
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
        // The output pattern keeps month, day, hours and minutes. format2 is the input pattern
        // that convertTime parses first.
        format1 = new SimpleDateFormat("MM-dd HH:mm");
        format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_lm_listitem_send, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LMData item = getItem(position);
        if (item != null) {
            //红包类型
            viewHolder.tv_send_redpackage_type.setText(getRedPackageType(item.getType()));
            //红包总金额
            viewHolder.tv_sendredpackage_count.setText(StringUtil.formatDecimal(item.getTotalAmount()) + context.getString(R.string.lm_yuan));

            //红包创建时间
            viewHolder.tv_sendredpackage_time.setText(convertTime(item.getCreateTime()));

            //红包被领状态
            //x/y (已领取/总数)
            String sendResult = item.getReceivedCount() + "/" + item.getQuantity();

            // There are three cases. With nobody claimed, the row shows 0/5 in red. With some
            // claimed, it shows 2/5 in gray. With all claimed, it shows gray text with the
            // received-out string before 5/5. The color is set in every branch, so a recycled row
            // never keeps the wrong one.
            if (item.getReceivedCount() == 0) {
                // 无人领取,红色字体
                viewHolder.tv_sendredpackage_result.setTextColor(context.getResources().getColor(R.color.red));

            } else {
                if (item.getReceivedCount() == item.getQuantity()) {
                    sendResult = context.getString(R.string.lm_received_out) + sendResult;
                }

                viewHolder.tv_sendredpackage_result.setTextColor(context.getResources().getColor(R.color.darkgray));
            }
            viewHolder.tv_sendredpackage_result.setText(sendResult);


        }


        return convertView;
    }

    /**
     * Types 1, 2 and 3 each map to their own string resource. Any other value yields the empty
     * string, so the type label shows blank.
     */
    private String getRedPackageType(int sendRedpackageType) {
        String typeName = "";
        switch (sendRedpackageType) {
            case 1: {
                typeName = context.getString(R.string.lm_fightluck_luckymoney);
                break;
            }
            case 2: {
                typeName = context.getString(R.string.lm_common_luckymoney);
                break;
            }
            case 3: {
                typeName = context.getString(R.string.lm_directional_luckymoney);
                break;
            }
            default:
                break;
        }
        return typeName;
    }

    /**
     * Parses with format2 and prints with format1. On a ParseException the trace is printed and
     * the empty string is returned, leaving the time cell blank.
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

        @BindView(R.id.tv_send_redpackage_type)
        TextView tv_send_redpackage_type;
        @BindView(R.id.tv_sendredpackage_count)
        TextView tv_sendredpackage_count;
        @BindView(R.id.tv_sendredpackage_time)
        TextView tv_sendredpackage_time;
        @BindView(R.id.tv_sendredpackage_result)
        TextView tv_sendredpackage_result;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Lists GreetInfo entries as rows showing a type and a name. getView inflates a row only when no
 * recycled view is passed in, finds the two text views once and keeps them in a ViewHolder tag, so
 * later calls reuse that holder instead of searching the view tree again.
 */
package com.branoro.luckymoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.luckymoney.R;
import com.branoro.luckymoney.model.GreetInfo;

public class GreetListAdapter extends MdBaseAdapter<GreetInfo> {
    Context context;
    LayoutInflater inflater;

    public GreetListAdapter(Context context) {
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflated with a null parent, so the row is not attached here and the list adds it
            // itself.
            convertView = inflater.inflate(R.layout.view_lm_greet_list_item, null);
            viewHolder.lm_greet_type = (TextView) convertView.findViewById(R.id.lm_greet_type);
            viewHolder.lm_greet_name = (TextView) convertView.findViewById(R.id.lm_greet_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GreetInfo item = getItem(position);
        if (item != null) {
            viewHolder.lm_greet_type.setText(item.getType());
            viewHolder.lm_greet_name.setText(item.getName());
        }

        return convertView;
    }

    class ViewHolder {
        TextView lm_greet_type;
        TextView lm_greet_name;
    }
}

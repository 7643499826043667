/*
 * Shows attendee head images where each item is a plain string handed straight to the
 * application's head image loader. Like the person list, it needs a CommonApplication as the
 * application object and recycles rows through a ViewHolder in the view tag.
 */
package com.branoro.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.CommonApplication;
import com.branoro.schedule.R;

public class PersonImgAdapter extends MdBaseAdapter<String> {

    CommonApplication application;
    Context context;
    LayoutInflater mInflater;

    public PersonImgAdapter(Context context){
        this.context = context;
        this.application  = (CommonApplication) context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_attend_person_item,null);
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The string itself is the image source given to loadHeadImage, with an empty string as
        // the third argument. Null items skip loading.
        String result = getItem(position);
        if(result!=null){
            application.loadHeadImage(viewHolder.icon_iv, result, "");
        }
        return convertView;
    }

    static final class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
    }
}

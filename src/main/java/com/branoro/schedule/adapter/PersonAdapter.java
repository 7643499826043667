/*
 * Shows a list of people, with each row's head image, name and position name taken from one
 * PersonResult. The constructor's context must belong to an app whose Application object is a
 * CommonApplication, because image loading is handed to it. Rows are recycled through a ViewHolder
 * kept in the view tag.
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
import com.branoro.schedule.rest.result.PersonResult;

public class PersonAdapter extends MdBaseAdapter<PersonResult> {

    Context context;
    LayoutInflater mInflater;
    CommonApplication application;


    public PersonAdapter(Context context){
        this.context = context;
        mInflater = LayoutInflater.from(this.context);
        // Throws ClassCastException at construction if the application object is not a
        // CommonApplication.
        this.application  = (CommonApplication) context.getApplicationContext();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.person_item,null);
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.position_name_tv = (TextView) convertView.findViewById(R.id.position_name_tv);
            viewHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PersonResult result = getItem(position);
        if(result!=null){
            // Passes the item's icon value and an empty string to the application's head image
            // loader. A null item skips all three sets, so a recycled row keeps the content it
            // last showed.
            application.loadHeadImage(viewHolder.icon_iv, result.getIcon(), "");
            viewHolder.name_tv.setText(result.getName());
            viewHolder.position_name_tv.setText(result.getPositionName());
        }
        return convertView;
    }

    static final class ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        TextView position_name_tv;
    }
}

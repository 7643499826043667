/*
 * Caches the views of a file row in chat record results: icon, name, size, description, action
 * button, selection checkbox, item layout and bottom wrapper. It also shortens the row's layout
 * change animation.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.R;
import com.branoro.commonui.widget.ProgressButton;

public class ChatRecordFileHolder extends RecyclerView.ViewHolder {

    public  View itemLayout;
    public  CheckBox checkbox;
    public  View bottomWrapper;
    public ImageView icon;
    public TextView name;
    public TextView size;
    public TextView description;
    public ProgressButton button;

    public ChatRecordFileHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        name = itemView.findViewById(R.id.file_name);
        size = itemView.findViewById(R.id.file_size);
        description = itemView.findViewById(R.id.file_description);
        button = itemView.findViewById(R.id.button);
        checkbox = itemView.findViewById(R.id.checkbox);
        itemLayout = itemView.findViewById(R.id.item_layout);
        bottomWrapper = itemView.findViewById(R.id.bottom_wrapper);
        ((ViewGroup)itemView).getLayoutTransition().setDuration(120);
    }

}

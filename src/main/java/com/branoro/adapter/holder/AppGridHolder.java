/*
 * Holds the views of one grid cell for a RecyclerView adapter and, as an
 * ItemTouchHelperViewHolder, tints the cell light gray while it is selected for a drag and puts
 * back the list selector drawable once the drag ends.
 */
package com.branoro.adapter.holder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.widget.SectorProgressView;
import com.branoro.widget.itemtouch.ItemTouchHelperViewHolder;

public class AppGridHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    public ImageView icon_iv;
    public TextView name_tv;
    public TextView num_tv;
    public ImageView del_iv;
    public SectorProgressView progress_bar;
    public ImageView update_iv;

    public AppGridHolder(View itemView) {
        super(itemView);
        // Ids come from two different R classes, so the inflated layout must define both sets; a
        // missing id leaves its field null.
        num_tv = itemView.findViewById(R.id.num_tv);
        icon_iv = itemView.findViewById(com.branoro.wrap.R.id.icon_iv);
        name_tv = itemView.findViewById(com.branoro.wrap.R.id.name_tv);
        del_iv = itemView.findViewById(R.id.del_iv);
        progress_bar = itemView.findViewById(R.id.progress_bar);
        update_iv = itemView.findViewById(R.id.update_iv);
    }

    /**
     * Called when the touch helper picks this cell up; the flat gray replaces any background
     * drawable until onItemClear runs.
     */
    @Override
    public void onItemSelected() {
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Restores the pressed-state selector that the flat gray color replaced.
     */
    @Override
    public void onItemClear() {
        itemView.setBackgroundResource(com.branoro.R.drawable.selector_list_item);
    }
}

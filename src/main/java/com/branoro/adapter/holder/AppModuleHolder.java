/*
 * Caches the icon, name, count, delete, update and sector progress views of an app module tile,
 * and gives visual feedback through ItemTouchHelperViewHolder. onItemSelected paints the whole row
 * light gray and onItemClear puts back the selector drawable. The two calls must be paired, or the
 * gray stays on the view when it is recycled.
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

public class AppModuleHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
    public SectorProgressView progress_bar;
    public ImageView icon_iv, del_iv, update_iv;
    public TextView name_tv, num_tv;

    public AppModuleHolder(View itemView) {
        super(itemView);
        num_tv = itemView.findViewById(R.id.num_tv);
        icon_iv = itemView.findViewById(R.id.icon_iv);
        name_tv = itemView.findViewById(R.id.name_tv);
        del_iv = itemView.findViewById(R.id.del_iv);
        progress_bar = itemView.findViewById(R.id.progress_bar);
        update_iv = itemView.findViewById(R.id.update_iv);
    }

    @Override
    public void onItemSelected() {
        // Replaces any background, the selector included, until onItemClear runs.
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void onItemClear() {
        itemView.setBackgroundResource(R.drawable.selector_list_item);
    }
}

/*
 * RecyclerView holder for a row with an icon, a label and a count, plus two alternative header
 * views that setStart switches between.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;

public class FoundHolder extends RecyclerView.ViewHolder {

    public View found_layout;
    public ImageView iv_found;
    public TextView tv_found;
    public  View headerStart;
    public  View headerNotStart;
    public  TextView tv_count;


    public FoundHolder(View itemView) {
        super(itemView);
        found_layout = itemView.findViewById(R.id.found_layout);
        iv_found = (ImageView) itemView.findViewById(R.id.iv_found);
        tv_found = (TextView) itemView.findViewById(R.id.tv_found);
        headerStart = itemView.findViewById(R.id.head_start);
        headerNotStart = itemView.findViewById(R.id.head_not_start);
        tv_count = (TextView) itemView.findViewById(R.id.task_count_tv);
    }

    /**
     * Gives the two headers opposite visibilities, so exactly one shows: true shows headerStart
     * and false shows headerNotStart. GONE, rather than INVISIBLE, also frees the space of the
     * hidden header.
     */
    public void setStart(boolean isStart) {
        headerNotStart.setVisibility(isStart?View.GONE:View.VISIBLE);
        headerStart.setVisibility(isStart?View.VISIBLE:View.GONE);
    }
}

/*
 * Caches the four views of a comment row (avatar image, name, comment text and time), each found
 * once by id in the constructor.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.R;

public class AppCommentHolder extends RecyclerView.ViewHolder {
    public ImageView headimage;
    public TextView name, comment, time;

    public AppCommentHolder(View itemView) {
        super(itemView);
        time = itemView.findViewById(R.id.time);
        comment = itemView.findViewById(R.id.comment);
        name = itemView.findViewById(R.id.name);
        // The head_image id fills the headimage field; findViewById returns null here if the
        // inflated layout has no such view.
        headimage = itemView.findViewById(R.id.head_image);
    }
}

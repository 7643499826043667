/*
 * Keeps the single ImageView of a snapshot cell, found by the image_iv id in the view passed to
 * the constructor.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.branoro.connect.R;

public class AppSnapshotHolder extends RecyclerView.ViewHolder {
    public ImageView image_iv;
    public AppSnapshotHolder(View view){
        super(view);
        image_iv = view.findViewById(R.id.image_iv);
    }
}

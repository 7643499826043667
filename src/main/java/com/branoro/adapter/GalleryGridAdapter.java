/*
 * Shows gallery images in a RecyclerView grid, loading each picture from a local file path through
 * Glide and marking those found in the selection list with a mask and a checked box. Each holder's
 * running Glide target is kept in a map, so rebinding or recycling that holder cancels the older
 * load before anything new is shown. Clicks go to an optional listener with the item bound at that
 * moment.
 */
package com.branoro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.branoro.adapter.holder.GalleryHolder;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.glide.GlideApp;
import com.branoro.model.GalleryInfo;
import com.branoro.utils.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryGridAdapter extends RecyclerView.Adapter<GalleryHolder> {
    Context context;
    LayoutInflater inflater;

    private ArrayList<GalleryInfo> selectItem;
    private ArrayList<GalleryInfo> mDatas;
    /**
     * Cell side in pixels, a third of the display width: a 1080 px wide screen gives 360.
     */
    private int sideLength;
    /**
     * Holds at most one pending target per holder, since every bind and every recycle first
     * removes and clears the previous one.
     */
    private final Map<GalleryHolder, SimpleTarget<Drawable>> pendingTargets = new HashMap<>();

    private OnItemClickListener mOnItemClickListener;

    public GalleryGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        selectItem = new ArrayList<>();
        mDatas = new ArrayList<>();
        sideLength = ScreenUtil.getDisplayWidth(context) / 3;
    }

    /**
     * A null list keeps the current items; otherwise the contents are copied, so later changes to
     * the caller's list do not reach the adapter.
     */
    public void setData(List<GalleryInfo> data) {
        if (null != data) {
            mDatas.clear();
            mDatas.addAll(data);
        }
    }

    /**
     * Returns the live list; items added or removed here set the mask and check state at the next
     * bind, matched through GalleryInfo.equals.
     */
    public ArrayList<GalleryInfo> getSelectItem() {
        return selectItem;
    }

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View convertView = inflater.inflate(com.branoro.connect.R.layout.view_chat_gallery_item, parent, false);
        return new GalleryHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final GalleryHolder holder, int position) {
        final GalleryInfo item = mDatas.get(position);
        // Cancels the load still running for whatever this holder showed before, so a late result
        // for an old position cannot overwrite the new image.
        clearPendingLoad(holder);
        if (null != item) {
            String url = item.getData();
            BitmapUtil.calcGalleryImageSize(url, sideLength);
            pendingTargets.put(holder, GlideApp.with(context)
                    .load(new File(url))
                    .fitCenter()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            holder.photo_item.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            holder.photo_item.setImageResource(com.branoro.connect.R.drawable.mc_file_downloading);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            holder.photo_item.setImageResource(com.branoro.connect.R.drawable.mc_file_download_failed);
                        }
                    }));
            boolean selected = selectItem.contains(item);
            holder.photo_mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.photo_check.setChecked(selected);
        }
        // Set again on every bind so the listener gets the current position's item; a null item is
        // passed on as null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onViewRecycled(GalleryHolder holder) {
        super.onViewRecycled(holder);
        // Clears this holder's target once it leaves the screen, so a finished load does not write
        // into a view that may be reused.
        clearPendingLoad(holder);
    }

    private void clearPendingLoad(GalleryHolder holder) {
        SimpleTarget<Drawable> previous = pendingTargets.remove(holder);
        if (previous != null) {
            GlideApp.with(context).clear(previous);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(GalleryInfo item);
    }
}

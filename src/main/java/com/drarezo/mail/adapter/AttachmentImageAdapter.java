/*
 * Shows image thumbnails from a media cursor in a RecyclerView and lets the user toggle a
 * selection on each one. The cursor arrives through swapCursor, and each bind moves it to the row,
 * reads the file path from the DATA column and has Glide load that file into the cell. Selection
 * is kept twice, keyed by path: a map from path to checked state drives the check icons, and a
 * list holds the checked paths in the order they were picked. A listener is told of each toggle,
 * and clearSelect resets both stores and redraws.
 */
package com.drarezo.mail.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drarezo.mail.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachmentImageAdapter extends RecyclerView.Adapter<AttachmentImageAdapter.ViewHolder> {

    public interface OnItemCheckChangeListener {

        void onCheckChange(View view, int position, boolean checked);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView selected;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_item);
            selected = (ImageView) itemView.findViewById(R.id.select_item);
        }
    }

    /**
     * Upper bound on items shown, so a cursor with 350 rows still yields 200 items.
     */
    private static final int MAX = 200;
    private static final int LIMIT = 10;
    private Context mContext;
    private Cursor cursor;
    private OnItemCheckChangeListener mOnItemCheckChangeListener;

    /**
     * Keyed by file path and not cleared by swapCursor, so a path stays checked across cursor
     * swaps; a missing key counts as unchecked.
     */
    private ArrayMap<String, Boolean> selected;

    public AttachmentImageAdapter(Context context) {
        mContext = context;
        selected = new ArrayMap<>();
        selectImageList = new ArrayList<>();
    }

    /**
     * Notifies before closing the old cursor, and passing the same cursor again does nothing, so
     * it is not closed while still in use.
     */
    public void swapCursor(Cursor cursor) {
        if (this.cursor != cursor) {
            Cursor oldCursor = this.cursor;
            this.cursor = cursor;
            notifyDataSetChanged();

            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Moves the shared cursor and returns it, so the result is only valid until the next position
     * change; a null or closed cursor is returned without moving.
     */
    public Cursor getItem(int position) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position);
        }
        return cursor;
    }

    public String getPath(int position) {
        Cursor item = getItem(position);
        return item.getString(item.getColumnIndex(MediaStore.Images.Media.DATA));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_attachment_photo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String path = getPath(position);
        File file = new File(path);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Files that no longer exist on disk collapse to zero width instead of being removed,
        // which keeps adapter positions aligned with cursor rows.
        if(!file.exists()) {
            layoutParams.width = 0;
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(layoutParams);
            Glide.with(holder.itemView.getContext()).load(file).asBitmap()
                    .placeholder(new ColorDrawable(Color.GRAY))
                    .error(R.drawable.image_download_failed)
                    .dontTransform()
                    .dontAnimate()
                    .into(holder.imageView);

            final Boolean check = selected.get(path);
            holder.selected.setImageResource(check != null && check ? R.drawable.mc_ic_original_check : R.drawable.mc_ic_original_uncheck);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, a click returns here, so the selection never changes.
                    if (mOnItemCheckChangeListener == null) {
                        return;
                    }
                    // The position is read at click time because the position seen at bind time
                    // may be stale after data changes.
                    final int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final String image = getPath(pos);
                    boolean check = false;
                    Boolean select = selected.get(image);
                    if (select != null && select) {
                        check = true;
                    }

                    // A checked path is removed from the ordered list and an unchecked one
                    // appended, then the map stores the flipped state.
                    if (check == true) {
                        holder.selected.setImageResource(R.drawable.mc_ic_original_uncheck);
                        selectImageList.remove(image);
                    } else {
                        selectImageList.add(image);
                        holder.selected.setImageResource(R.drawable.mc_ic_original_check);
                    }
                    selected.put(image, check == false);
                    mOnItemCheckChangeListener.onCheckChange(view, pos, check == false);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return Math.min(MAX, cursor != null ? cursor.getCount() : 0);
    }

    public void setOnItemCheckChangeListener(OnItemCheckChangeListener onItemCheckChangeListener) {
        mOnItemCheckChangeListener = onItemCheckChangeListener;
    }

    /**
     * Paths in the order they were checked; getSelectImageList hands out this same list, not a
     * copy.
     */
    private List<String> selectImageList;

    public int getSelectCount() {
        return selectImageList.size();
    }

    public List<String> getSelectImageList() {
        return selectImageList;
    }

    public void clearSelect() {
        selected.clear();
        selectImageList.clear();
        notifyDataSetChanged();
    }

}

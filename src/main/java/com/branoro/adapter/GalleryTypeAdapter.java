/*
 * Fills a list of gallery folders, one row per GalleryTypeInfo, with a Glide-loaded cover image,
 * the folder name, a formatted item count and a check mark on the chosen folder. Rows reuse their
 * views through a ViewHolder stored as the view's tag. The cover path comes from the optional
 * thumbnail map when it has a non-empty entry for the folder's image id, and from the item's own
 * data otherwise.
 */
package com.branoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.connect.R;
import com.branoro.glide.GlideApp;
import com.branoro.model.GalleryTypeInfo;

import java.io.File;
import java.util.HashMap;

public class GalleryTypeAdapter extends McBaseAdapter<GalleryTypeInfo> {
    Context context;
    LayoutInflater inflater;
    /**
     * Maps image ids to thumbnail file paths; while it is null every row uses its own data path.
     */
    private HashMap<Integer, String> thumbnailsMap;
    String gallery_count;
    private GalleryTypeInfo selectItem;

    public GalleryTypeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Read once here; it is a format string that getView fills with each folder's count.
        gallery_count = context.getString(R.string.gallery_count);
    }

    public void setThumbnailsMap(HashMap<Integer, String> thumbnailsMap) {
        this.thumbnailsMap = thumbnailsMap;
    }

    /**
     * Compared by reference in getView, so the item passed must be the same instance the adapter
     * holds, not an equal copy.
     */
    public void setSelectItem(GalleryTypeInfo item) {
        this.selectItem = item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_chat_gallery_type_item, parent, false);
            holder.icon = convertView.findViewById(com.branoro.R.id.icon);
            holder.name = convertView.findViewById(com.branoro.wrap.R.id.name);
            holder.count = convertView.findViewById(com.branoro.wrap.R.id.count);
            holder.check = convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GalleryTypeInfo info = getItem(position);
        if (null != info) {
            String url = info.getData();
            // A missing or empty map entry keeps the full image path from info.getData().
            if (null != thumbnailsMap && !TextUtils.isEmpty(thumbnailsMap.get(info.getImageId()))) {
                url = thumbnailsMap.get(info.getImageId());
            }
            File file = new File(url);
            GlideApp.with(holder.icon.getContext())
                    .load(file)
                    .placeholder(com.branoro.wrap.R.drawable.chat_image_downloading)
                    .error(R.drawable.chat_image_download_failed)
                    .into(holder.icon);
            holder.name.setText(info.getBucketDisplayName());
            holder.count.setText(String.format(gallery_count, info.getCount()));
            holder.check.setChecked(null != selectItem && selectItem == info);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView count;
        CheckBox check;
    }
}

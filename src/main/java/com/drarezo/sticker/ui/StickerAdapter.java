/*
 * Shows StickerImageRender items in a RecyclerView grid, loading each image with Glide using the
 * item itself as the model, and passes taps and long presses to optional listeners. When the first
 * item is an Emoticon, the adapter always reports 21 cells. Positions past the data are blank,
 * except position 20, which becomes a delete cell whose click reports a null item. Any other list
 * shows exactly its items.
 */
package com.drarezo.sticker.ui;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.sticker.R;
import com.drarezo.sticker.emojicon.EmojiconHandler;
import com.drarezo.sticker.emojicon.Emoticon;
import com.drarezo.sticker.emojicon.emoji.Emojicon;
import com.drarezo.sticker.model.StickerImageRender;
import com.branoro.common.sdk.util.ScreenUtil;

import java.util.List;

public class StickerAdapter<T extends StickerImageRender> extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private List<T> data;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemClickListener mOnItemClickListener;

    public StickerAdapter(@Nullable List<T> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position >= data.size()) {
            // Clearing the Glide target stops a pending load from filling a recycled cell that is
            // now blank or a delete cell.
            Glide.with(holder.itemView.getContext()).clear(holder.stickerImage);
            if (position == 20) {
                holder.stickerImage.setImageResource(R.drawable.selector_ic_sticker_delete);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(null);
                        }
                    }
                });
                // Holders are reused, so listeners left from an earlier sticker must be replaced
                // or removed in every branch.
                holder.itemView.setOnLongClickListener(null);
            } else {
                holder.stickerImage.setImageDrawable(null);
                holder.itemView.setOnClickListener(null);
                holder.itemView.setOnLongClickListener(null);
            }
            return;
        }
        final T item = data.get(position);
        // Emoji-type items are drawn at 32dp without a caption; all other items are drawn at 50dp
        // with their value shown below.
        if (item instanceof Emojicon || item instanceof EmojiconHandler.QQFace) {
            resizeLayoutParams(holder.stickerImage, 32);
            holder.stickerName.setVisibility(View.GONE);
        } else {
            resizeLayoutParams(holder.stickerImage, 50);
            holder.stickerName.setText(item.value());
            holder.stickerName.setVisibility(View.VISIBLE);
        }
        // Failed loads show the error drawable rather than leaving the placeholder in place.
        Glide.with(holder.itemView.getContext()).load(item).apply(new RequestOptions().placeholder(R.drawable.sticker_ic_loading).error(R.drawable.sticker_ic_loading_failed)).into(holder.stickerImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no listener is set, so the long press is not consumed.
                return mOnItemLongClickListener != null && mOnItemLongClickListener.onItemLongClick(item);
            }
        });
    }

    private void resizeLayoutParams(View view, int dp) {
        int size = ScreenUtil.dip2px(view.getContext(), dp);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Layout params are only reassigned when the size differs, which avoids a new layout pass
        // for recycled cells of the same kind.
        if (layoutParams.width != size || layoutParams.height != size) {
            layoutParams.width = size;
            layoutParams.height = size;
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // Only the first element is checked, so a mixed list is counted by that element's type.
        return data == null || data.isEmpty() ? 0 : (data.get(0) instanceof Emoticon ? 21 : data.size());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sticker_image)
        ImageView stickerImage;
        @BindView(R.id.sticker_name)
        TextView stickerName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The item type is chosen by the listener at each call; the delete cell passes null.
     */
    public interface OnItemClickListener {
        <T> void onItemClick(T item);
    }

    public interface OnItemLongClickListener {
        <T> boolean onItemLongClick(T item);
    }
}

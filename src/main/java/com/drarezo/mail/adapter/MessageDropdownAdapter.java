/*
 * Lists the pager's folders as dropdown rows built in code: the folder name and, when above zero,
 * its unread count. The row count and each row's folder come from the pager adapter on every bind,
 * and the constructor attaches this adapter to it. A row click passes the folder at the row's
 * current position to the listener.
 */
package com.drarezo.mail.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarezo.mail.activity.FolderInfoHolder;

/** The folders of the mailbox's pager in the title's dropdown: display name and unread count. */
public class MessageDropdownAdapter extends RecyclerView.Adapter<MessageDropdownAdapter.ViewHolder> {
    private final MessagePagerAdapter mPagerAdapter;
    private OnItemClickListener mOnItemClickListener;

    public MessageDropdownAdapter(MessagePagerAdapter pagerAdapter) {
        mPagerAdapter = pagerAdapter;
        // Attaches itself to the pager adapter, which pairs the two from construction on.
        pagerAdapter.attach(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Redraws every row's count (the flagged count changes with any folder's). */
    public void forceRefreshCount() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 14 dip in pixels, used as padding on all four sides of each row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = new TextView(parent.getContext());
        // Zero width with weight 1 gives the name whatever space the count leaves, which keeps the
        // count at the right edge.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView count = new TextView(parent.getContext());
        row.addView(count, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(row, name, count);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FolderInfoHolder folder = mPagerAdapter.getFolderInfoHolder(position);
        holder.name.setText(folder.displayName);
        // A count of zero or below shows empty text instead of a number.
        holder.count.setText(folder.unreadMessageCount > 0 ? String.valueOf(folder.unreadMessageCount) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rows can move after binding.
                // NO_POSITION means the row is being removed or its data changed without a new
                // layout yet, so the click is dropped.
                if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onClick(holder, mPagerAdapter.getFolderInfoHolder(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rows follow the pager's pages one to one, so both show the same folders in the same
        // order.
        return mPagerAdapter.getCount();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView count;

        ViewHolder(View itemView, TextView name, TextView count) {
            super(itemView);
            this.name = name;
            this.count = count;
        }
    }

    public interface OnItemClickListener {
        void onClick(ViewHolder holder, FolderInfoHolder folder);
    }
}

/*
 * Supplies a single footer row whose text, spinner and enabled state follow one of five state
 * constants. Callers switch states with showLoading, showLoadMore and showSearchRemote, which
 * either rebind the visible row in place or make a hidden footer appear; clear, from
 * MergeAdapter.Call, hides it. Clicks on the row are passed to an optional listener along with the
 * row's view.
 */
package com.drarezo.mail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarezo.mail.R;
import com.branoro.commonui.adapter.MergeAdapter;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class LoadingFooterAdapter extends RecyclerView.Adapter<LoadingFooterAdapter.FooterHolder> implements MergeAdapter.Call {

    public static final int STATE_LOAD_MORE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_SEARCH_REMOTE = 3;
    public static final int STATE_SEARCHING = 4;

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public MaterialProgressBar progress;

        public FooterHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            progress = (MaterialProgressBar) itemView.findViewById(R.id.progress);
        }
    }

    public LoadingFooterAdapter() {
        this.setHasStableIds(true);
    }

    private OnItemClickListener mOnItemClickListener;
    private boolean mVisible = true;
    /**
     * Read only by bindState, so changing it alone does not redraw the row.
     */
    private int mState = STATE_LOAD_MORE;

    @Override
    public FooterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_message_list, parent, false));
    }

    @Override
    public void onBindViewHolder(FooterHolder holder, int position, List<Object> payloads) {
        // A non-empty payload, as sent by show through notifyItemChanged, only updates the state
        // views and keeps the click listener already attached; a full bind also sets the listener.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindState(holder);
        }
    }

    @Override
    public void onBindViewHolder(final FooterHolder holder, int position) {
        bindState(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so one set after binding still receives
                // clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView);
                }
            }
        });
    }

    private void bindState(FooterHolder holder) {
        // STATE_LOADING and STATE_SEARCHING show the spinner and disable the row;
        // STATE_SEARCH_REMOTE and every value caught by default hide the spinner and enable it,
        // differing only in text.
        switch (mState) {
            case STATE_LOADING: {
                holder.progress.setVisibility(View.VISIBLE);
                holder.text.setText(R.string.status_loading_more);
                holder.itemView.setEnabled(false);
                break;
            }
            // Although placed between cases, default only catches values no other case matches,
            // such as STATE_LOAD_MORE.
            default: {
                holder.progress.setVisibility(View.GONE);
                holder.text.setText(R.string.message_list_load_more_messages_action);
                holder.itemView.setEnabled(true);
                break;
            }
            case STATE_SEARCH_REMOTE: {
                holder.progress.setVisibility(View.GONE);
                holder.text.setText(R.string.mail_search_remote);
                holder.itemView.setEnabled(true);
                break;
            }
            case STATE_SEARCHING: {
                holder.progress.setVisibility(View.VISIBLE);
                holder.text.setText(R.string.mail_searching_remote);
                holder.itemView.setEnabled(false);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The footer is either one row at position 0 or absent, which is why show can target
        // position 0 directly.
        return mVisible ? 1 : 0;
    }

    public void setVisible(boolean visible) {
        // Skips the notify when nothing changes, so repeated hides or shows cause no redraw.
        if (mVisible != visible) {
            mVisible = visible;
            notifyDataSetChanged();
        }
    }

    public void showLoading() {
        show(STATE_LOADING);
    }

    public void showLoadMore() {
        show(STATE_LOAD_MORE);
    }

    public void showSearchRemote() {
        show(STATE_SEARCH_REMOTE);
    }

    /** A shown footer redraws in the new state; a hidden one is added to the list. */
    private void show(int state) {
        mState = state;
        if (mVisible) {
            // The payload's value is never inspected; only its presence selects the partial bind.
            notifyItemChanged(0, true);
        } else {
            setVisible(true);
        }
    }

    @Override
    public void clear() {
        setVisible(false);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}

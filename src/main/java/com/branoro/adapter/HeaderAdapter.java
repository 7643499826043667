/*
 * Puts one header row in front of other adapters inside a MergeAdapter. mergeAdapters places a
 * HeaderViewAdapter at index 0 of the array passed to the MergeAdapter constructor. Each
 * constructor then reads it back from getAdapters()[0], so that visibility and click calls can be
 * routed to it. The header is either inflated from a layout resource or supplied as a ready View.
 * It adds one row while visible and none while hidden.
 */
package com.branoro.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.commonui.adapter.MergeAdapter;

/**
 * 带一个Header头
 */
public class HeaderAdapter extends MergeAdapter{

    private HeaderViewAdapter mHeaderViewAdapter;

    public HeaderAdapter(@LayoutRes int layoutRes,RecyclerView.Adapter<?>... adapter) {
        super(mergeAdapters(adapter, new HeaderViewAdapter(layoutRes)));
        mHeaderViewAdapter = (HeaderViewAdapter) getAdapters()[0];
    }

    public HeaderAdapter(View header,RecyclerView.Adapter<?>... adapter) {
        super(mergeAdapters(adapter, new HeaderViewAdapter(header)));
        mHeaderViewAdapter = (HeaderViewAdapter) getAdapters()[0];
    }

    public void setOnClickListener(OnItemClickListener listener){
        mHeaderViewAdapter.setOnItemClickListener(listener);
    }

    /**
     * 拼接Adapter
     */
    private static RecyclerView.Adapter<?>[] mergeAdapters(RecyclerView.Adapter<?>[] adapters, RecyclerView.Adapter<?> adapter) {
        // Two content adapters give an array of three: the header first, then the two in their
        // given order.
        RecyclerView.Adapter[] all = new RecyclerView.Adapter[adapters.length + 1];
        all[0] = adapter;
        System.arraycopy(adapters, 0, all, 1, adapters.length);
        return all;
    }

    /**
     * 设置头部可见
     */
    public void setVisible(boolean visible){
        mHeaderViewAdapter.setVisible(visible);
    }

    public static class HeaderViewAdapter extends RecyclerView.Adapter<HeaderViewAdapter.ViewHolder> implements MergeAdapter.Call {

        private OnItemClickListener mOnItemClickListener;

        private @LayoutRes
        int layoutRes = -1;

        private boolean mVisible = true;

        private View header;

        public HeaderViewAdapter(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public HeaderViewAdapter(View header) {
            this.header = header;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A supplied header View is returned as it is rather than inflated. layoutRes is used
            // only when no View was given.
            return new ViewHolder(header == null ? LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false) : header);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.itemView.setVisibility(mVisible ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(holder.itemView);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Hiding removes the row entirely rather than leaving a blank space.
            return mVisible ? 1 : 0;
        }


        @Override
        public long getItemId(int position) {
            // Constant id for the one header row.
            return Integer.MAX_VALUE;
        }

        public void setVisible(boolean visible){
            // Notifies only when the state actually changes, so repeated calls with the same value
            // cause no refresh.
            if(mVisible != visible){
                mVisible = visible;
                notifyDataSetChanged();
            }
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public void clear() {
            // Clearing hides the header, since it has no data to drop.
            setVisible(false);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}

/*
 * Presents several adapters as one RecyclerView list by turning every merged position into a part
 * index and a local position, recomputed from the parts' current counts on each call rather than
 * cached. View types go through a registry that grows as new (part, local type) pairs are first
 * seen, and onCreateViewHolder reads that registry back. Observers registered in the constructor
 * forward each part's changes to this adapter's own observers.
 */
package com.branoro.commonui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several RecyclerView adapters one after another as one list. Each part keeps its own
 * positions and view types; changes a part reports are passed on at the part's offset.
 */
public class MergeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Parts in display order; that order fixes which part owns which range of merged positions.
     */
    private final RecyclerView.Adapter[] mAdapters;
    /**
     * A merged view type is an index here; each entry holds {part index, the part's view type}.
     */
    private final List<int[]> mViewTypes = new ArrayList<>();

    public MergeAdapter(RecyclerView.Adapter<?>... adapters) {
        mAdapters = adapters;
        for (RecyclerView.Adapter<?> adapter : adapters) {
            adapter.registerAdapterDataObserver(new PartObserver(adapter));
        }
    }

    public RecyclerView.Adapter[] getAdapters() {
        return mAdapters;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : mAdapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with parts of 3 and 2 items, position 4 falls in part 1 at offset 3, so that
        // part is asked about local position 1.
        int part = partOf(position);
        int localType = mAdapters[part].getItemViewType(position - offsetOf(part));
        // Linear search; a pair keeps its merged type once assigned, because entries are only ever
        // appended.
        for (int i = 0; i < mViewTypes.size(); i++) {
            int[] type = mViewTypes.get(i);
            if (type[0] == part && type[1] == localType) {
                return i;
            }
        }
        // A pair not seen before gets the next index, so merged types run 0, 1, 2 in order of
        // first appearance.
        mViewTypes.add(new int[]{part, localType});
        return mViewTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType must be one this adapter returned from getItemViewType; any other index makes
        // get throw.
        int[] type = mViewTypes.get(viewType);
        return mAdapters[type[0]].onCreateViewHolder(parent, type[1]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int part = partOf(position);
        mAdapters[part].onBindViewHolder(holder, position - offsetOf(part));
    }

    @Override
    public long getItemId(int position) {
        int part = partOf(position);
        return mAdapters[part].getItemId(position - offsetOf(part));
    }

    /**
     * Walks the parts subtracting each count; a position at or past the total ends in the
     * exception.
     */
    private int partOf(int position) {
        for (int i = 0; i < mAdapters.length; i++) {
            int count = mAdapters[i].getItemCount();
            if (position < count) {
                return i;
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("position " + position + " beyond the merged list");
    }

    private int offsetOf(int part) {
        int offset = 0;
        for (int i = 0; i < part; i++) {
            offset += mAdapters[i].getItemCount();
        }
        return offset;
    }

    private int offsetOf(RecyclerView.Adapter<?> adapter) {
        for (int i = 0; i < mAdapters.length; i++) {
            if (mAdapters[i] == adapter) {
                return offsetOf(i);
            }
        }
        return 0;
    }

    private class PartObserver extends RecyclerView.AdapterDataObserver {

        private final RecyclerView.Adapter<?> mPart;

        PartObserver(RecyclerView.Adapter<?> part) {
            mPart = part;
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // The offset is taken when the part reports, so it reflects the earlier parts' counts
            // at that moment.
            notifyItemRangeChanged(offsetOf(mPart) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(offsetOf(mPart) + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(offsetOf(mPart) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(offsetOf(mPart) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is not translated; the whole merged list is reported changed instead.
            notifyDataSetChanged();
        }
    }

    /**
     * A part that can be emptied.
     */
    public interface Call {
        void clear();
    }
}

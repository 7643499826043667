package com.branoro.serviceno.adapter;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Swipe-row list adapter over a typed list. Changing the data does not notify by itself: callers
 * call notifyDataSetChanged.
 */
public abstract class MdBaseSwipeAdapter<T> extends BaseSwipeAdapter {

    protected final List<T> mDatas = new ArrayList<>();

    /**
     * Replaces the rows with a copy of the given ones (null clears them).
     */
    public void setData(Collection<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /** Null past the end. */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

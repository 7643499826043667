package com.branoro.commonui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over a typed list of rows; subclasses supply getView. Changing the data does not
 * notify by itself: callers call notifyDataSetChanged.
 */
public abstract class McBaseAdapter<T> extends BaseAdapter {

    private final List<T> datas = new ArrayList<>();

    /**
     * Replaces the rows with a copy of the given rows (null clears them).
     */
    public void setData(Collection<? extends T> data) {
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
    }

    public void addData(Collection<? extends T> data) {
        if (data != null) {
            datas.addAll(data);
        }
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

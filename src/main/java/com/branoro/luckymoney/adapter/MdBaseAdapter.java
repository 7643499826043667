package com.branoro.luckymoney.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a typed list of rows, with the rows the user picked (selects). Changing the
 * data does not notify by itself: callers call notifyDataSetChanged.
 */
public abstract class MdBaseAdapter<T> extends BaseAdapter {

    protected List<T> datas = new ArrayList<>();
    protected List<T> selects = new ArrayList<>();

    /** Replaces the rows with a copy of the given list (null clears them). */
    public void setData(List<T> data) {
        datas.clear();
        if (data != null) {
            datas.addAll(data);
        }
    }

    public List<T> getData() {
        return datas;
    }

    public List<T> getSelects() {
        return selects;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isEmpty() {
        return datas.isEmpty();
    }

    /** Null past the end. */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

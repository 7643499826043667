/*
 * Keeps the rows in one list that it owns. setData clears and refills that list, and null leaves
 * it empty. It does not notify, so callers follow it with notifyDataSetChanged. Item ids are the
 * row positions.
 */
package com.branoro.schedule.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base of the schedule screens: holds the rows, the subclass draws them.
 */
public abstract class MdBaseAdapter<T> extends BaseAdapter {

    private final List<T> datas = new ArrayList<>();

    public void setData(List<T> data) {
        datas.clear();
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

package com.branoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.FoundHolder;
import com.branoro.connect.R;
import com.branoro.map.sdk.rest.result.FindMenuList;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the discover menu; a row that starts a new menu group shows the group's header.
 */
public class FoundAdapter extends RecyclerView.Adapter<FoundHolder> {
    private List<FindMenuList> data;

    public FoundAdapter(List<FindMenuList> data) {
        this.data = data == null ? new ArrayList<FindMenuList>() : data;
    }

    public void setData(List<FindMenuList> data) {
        this.data = data == null ? new ArrayList<FindMenuList>() : data;
        notifyDataSetChanged();
    }

    @Override
    public FoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FoundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_found_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FoundHolder holder, int position) {
        FindMenuList menu = data.get(position);
        holder.tv_found.setText(menu.getName());
        holder.setStart(position == 0 || !TextUtils.equals(menu.getFindMenuGroup(), data.get(position - 1).getFindMenuGroup()));
        holder.tv_count.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

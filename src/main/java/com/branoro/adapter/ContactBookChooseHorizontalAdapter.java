/*
 * Keeps its own copy of the chosen contacts and binds each one to a row that shows the name from
 * its sort model. A tap passes the row's view and its current position to the listener the owner
 * set. setData only swaps the list and notifies nothing, so the strip redraws only once one of
 * RecyclerView.Adapter's notify methods is called.
 */
package com.branoro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.model.ContactSortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of chosen phone contacts at the bottom of the phone-book chooser; a tap on one reports
 * its position.
 */
public class ContactBookChooseHorizontalAdapter extends RecyclerView.Adapter<ContactBookChooseHorizontalAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.contact_name);
        }
    }

    private List<ContactSortModel> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setData(List<ContactSortModel> data) {
        // Copies the given list, so later changes to the caller's list do not reach the strip. A
        // null list throws here.
        list = new ArrayList<>(data);
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it show after the next
     * notify.
     */
    public List<ContactSortModel> getList() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_book_chosen, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(list.get(position).getSortModel().getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reads the position when the tap happens rather than capturing the bound one,
                    // because rows can move after binding. It is -1 (NO_POSITION) once the row has
                    // left the adapter.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

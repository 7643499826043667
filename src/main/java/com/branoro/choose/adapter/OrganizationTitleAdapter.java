/*
 * Holds the breadcrumb path of the organisation tree and shows each crumb as a name followed by an
 * arrow, except the last crumb. The screen fills the path with setData and pushes each opened
 * department with add. A tapped crumb is reported through OnItemClickListener with its position
 * and node, and the screen then trims the path back with remove. setData does not notify, so the
 * caller must refresh the list after it.
 */
package com.branoro.choose.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;

import java.util.ArrayList;
import java.util.List;

/** The breadcrumb row of the organisation tree: root first, the open department last. */
public class OrganizationTitleAdapter extends RecyclerView.Adapter<OrganizationTitleAdapter.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * position is the crumb's adapter position at the moment of the tap.
         */
        void onItemClick(View view, int position, OrganizationNode node);
    }

    private final List<OrganizationNode> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Copies the nodes; null empties the path. The list is not redrawn until the caller notifies.
     */
    public void setData(List<OrganizationNode> nodes) {
        data.clear();
        if (nodes != null) {
            data.addAll(nodes);
        }
    }

    /** Goes back to the crumb at position: the crumbs after it are dropped. */
    public void remove(int position) {
        // Drops crumbs from the end until position + 1 remain. For example, 4 crumbs and position
        // 1 leave 2: the root and crumb 1. A position at or past the last crumb keeps them all.
        while (data.size() > position + 1) {
            data.remove(data.size() - 1);
        }
        // The whole list is redrawn, so the new last crumb is bound again and its arrow is hidden.
        notifyDataSetChanged();
    }

    public void add(OrganizationDepart depart) {
        data.add(depart);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the path.
     */
    public OrganizationNode getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_organization_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OrganizationNode node = data.get(position);
        holder.name.setText(node.getName());
        // GONE removes the last crumb's arrow without leaving space.
        holder.arrow.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from the bind, because rows may have
                // moved since. NO_POSITION, during a pending layout change, ignores the tap.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, adapterPosition, data.get(adapterPosition));
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View arrow;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.org_title_name);
            arrow = itemView.findViewById(R.id.org_title_arrow);
        }
    }
}

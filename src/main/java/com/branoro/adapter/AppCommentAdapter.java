/*
 * Holds the loaded comments and, separately, a total count set by the caller. setList replaces the
 * rows, addList appends a page, and both redraw the whole list.
 */
package com.branoro.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.branoro.adapter.holder.AppCommentHolder;
import com.branoro.connect.R;
import com.branoro.map.sdk.rest.result.CommentList;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a module, one row each (name, text, time), pages appended as they arrive.
 */
public class AppCommentAdapter extends RecyclerView.Adapter<AppCommentHolder> {

    /**
     * The adapter keeps its own list: the caller's lists are copied in, not kept.
     */
    private final List<CommentList.Comment> list = new ArrayList<>();
    private int total;

    public void setList(List<CommentList.Comment> comments) {
        list.clear();
        // A null list leaves no rows in setList and adds nothing in addList; both still redraw.
        if (comments != null) {
            list.addAll(comments);
        }
        notifyDataSetChanged();
    }

    public void addList(List<CommentList.Comment> comments) {
        if (comments != null) {
            list.addAll(comments);
        }
        notifyDataSetChanged();
    }

    /** The number of comments on the server (all pages). */
    public void setTotal(int total) {
        // Only stored; it changes neither the rows nor getItemCount.
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    @NonNull
    @Override
    public AppCommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppCommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppCommentHolder holder, int position) {
        CommentList.Comment comment = list.get(position);
        holder.name.setText(comment.getName());
        holder.comment.setText(comment.getContent());
        holder.time.setText(comment.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

/*
 * Lists group search results behind a single header row: position 0 is a label, and each later
 * position p shows mList entry p - 1. setData supplies the results together with the keyword that
 * is highlighted in each group name. addData appends results and notifies only the inserted range.
 * With no results the adapter reports zero rows, so the header disappears too. clear comes from
 * MergeAdapter.Call, and tapping a result passes its TeamInfo to the listener.
 */
package com.branoro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.GroupSearchHolder;
import com.branoro.adapter.holder.SearchResultHolder;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.commonui.util.StringUtil;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.widget.GroupDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组搜索的Adpter
 */
public class GroupSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements MergeAdapter.Call {

    protected static final int VIEW_TYPE_CONTENT = 0;
    protected static final int VIEW_TYPE_HEADER = 1;

    Context mContext;

    private OnItemClickListener mOnItemClickListener;

    private List<TeamInfo> mList;

    private String mKeyword = "";

    public GroupSearchAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_HEADER ?
                new SearchResultHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_search_result_header, parent, false)) :

                new GroupSearchHolder(
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.view_adapter_chat_record_search, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchResultHolder) {
            ((SearchResultHolder) holder).label.setText(mContext.getString(R.string.search_group_label));
        } else {
            GroupSearchHolder vh = (GroupSearchHolder) holder;
            // Offset by one because adapter position 0 is the header.
            final TeamInfo teamInfo = mList.get(position - 1);
            GlideUtil.loadGroupHead(vh.image, teamInfo, false);
            vh.name.setText(StringUtil.setKeywordColor(mContext,teamInfo.getName(), mKeyword, R.color.chat_record_tab_indicator));
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(teamInfo);
                    }
                }
            });
            //分割线类型，最后一项为全宽
            vh.mType = position == getItemCount() - 1 ? GroupDividerItemDecoration.Type.FULL : GroupDividerItemDecoration.Type.BEGIN;
        }
    }

    @Override
    public int getItemCount() {
        // Header plus results: 3 groups give 4 rows, and no groups give 0 rows, with no header.
        return mList.size() == 0 ? 0 : mList.size() + 1;
    }

    /**
     * Number of results without the header row.
     */
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    public void setData(String keyword, List<TeamInfo> groups) {
        this.mKeyword = keyword;
        // Keeps the caller's list itself, so a later addData appends into that list.
        this.mList = groups;
        notifyDataSetChanged();
    }

    public void addData(List<TeamInfo> groups) {
        if (groups == null || groups.isEmpty()) {
            //无数据
            return;
        }
        //插入起始位置
        int index = mList.size();
        //添加数据
        mList.addAll(groups);
        //刷新
        if (index == 0) {
            // The list was empty, so no header existed yet. The header is inserted at 0 together
            // with the new rows: 2 groups insert 3 rows.
            notifyItemRangeInserted(0, groups.size() + 1);
        } else {
            // Existing results occupy positions 1 to index, so new rows start at index + 1. With 3
            // groups already shown, 2 more go in at positions 4 and 5.
            notifyItemRangeInserted(index + 1, groups.size());
        }
    }

    @Override
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    // 点击列表监听
    public interface OnItemClickListener {
        void onItemClick(TeamInfo teamInfo);
    }

}

/*
 * Lists groups in a swipeable list with sticky headers, split into groups the current user owns
 * and groups they only joined by comparing the owner with MapSDK.getUid(). generateView inflates a
 * row and stores its ViewHolder as the tag, and fillValues later reads that tag to bind name,
 * avatar, member count, the swipe action's label and the click handlers. In selectable mode a row
 * click flips the checkbox and reports the new state; otherwise it reports a plain item click.
 * Membership in the selection set is tested with a group identifier built for each row.
 */
package com.branoro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.serviceno.adapter.MdBaseSwipeAdapter;
import com.branoro.wrap.R;

import java.util.HashSet;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GroupListAdapter extends MdBaseSwipeAdapter<TeamInfo> implements StickyListHeadersAdapter {
    private OnItemDeleteListener mOnItemDeleteListener;
    private OnItemClickListener mOnItemClickListener;
    private OnItemCheckChangeListener mOnItemCheckChangeListener;
    /**
     * Selected identifiers; each row's check state is read from this set when the row is bound.
     */
    private Set<UserIdentifierInfo> mUserSet;
    private boolean swipable = true;
    private boolean selectable = false;

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe base class which view in the row layout is the SwipeLayout.
        return R.id.swipe;
    }

    public GroupListAdapter() {
        mUserSet = new HashSet<>();
    }

    /**
     * Keeps the caller's set itself, not a copy, so selections made elsewhere show up here at the
     * next bind.
     */
    public GroupListAdapter(Set<UserIdentifierInfo> mUserSet) {
        this.mUserSet = mUserSet;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        SwipeLayout v = (SwipeLayout) LayoutInflater.from(parent.getContext()).inflate(com.branoro.connect.R.layout.view_group_list_item, parent, false);
        // Read only when a row is created, so setSwipable affects rows generated afterwards, not
        // ones already built.
        v.setSwipeEnabled(swipable);
        holder.icon = (ImageView) v.findViewById(R.id.icon_iv);
        holder.name = (TextView) v.findViewById(R.id.name_tv);
        holder.message = (TextView) v.findViewById(com.branoro.connect.R.id.message_tv);
        holder.delLayout = v.findViewById(com.branoro.connect.R.id.del_layout);
        holder.rlGroupItem = v.findViewById(com.branoro.connect.R.id.rl_group_item);
        holder.tvGroupOperate = v.findViewById(com.branoro.connect.R.id.tv_group_operate);
        holder.checkBox = v.findViewById(com.branoro.R.id.checkbox);
        v.setTag(holder);
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Depends on the tag set in generateView, so the view must have been created there.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final TeamInfo item = getItem(position);
        if (null != item) {
            holder.name.setText(item.getName());
            GlideUtil.loadGroupHead(holder.icon, item, false);
            final int peoples = item.getMember_num();
            // Owners get the group_destroy label on the swipe action, everyone else group_quiet.
            if (item.getOwner().equals(MapSDK.getUid())) {
                holder.tvGroupOperate.setText(convertView.getContext().getString(com.branoro.connect.R.string.group_destroy));
            } else {
                holder.tvGroupOperate.setText(convertView.getContext().getString(com.branoro.connect.R.string.group_quiet));
            }
            // A count of zero or less hides the line rather than showing zero members.
            if (peoples > 0) {
                holder.message.setText(convertView.getContext().getString(com.branoro.connect.R.string.group_num, String.valueOf(peoples)));
                holder.message.setVisibility(View.VISIBLE);
            } else {
                holder.message.setVisibility(View.GONE);
            }
            holder.delLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes any open swipe row before reporting the delete, so no row stays
                    // swiped open.
                    closeAllItems();
                    if (null != mOnItemDeleteListener) {
                        mOnItemDeleteListener.onItemDelete(v, position, item);
                    }
                }
            });
            // Rebuilt on each bind from team id, app key and name; the contains checks depend on
            // its equals and hashCode matching the objects stored in mUserSet.
            final ContactChooserActivity.GroupIdentifierInfo identifierInfo = new ContactChooserActivity.GroupIdentifierInfo(item.getTeam_id(), item.getApp_key(), item.getName());
            holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(mUserSet.contains(identifierInfo));

            holder.rlGroupItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the opposite of set membership, not of the current
                    // checkbox; mUserSet is not changed here, so what the next bind shows depends
                    // on the listener updating the set.
                    if (selectable) {
                        if (mUserSet.contains(identifierInfo)) {
                            holder.checkBox.setChecked(false);
                        } else {
                            holder.checkBox.setChecked(true);
                        }
                        if (mOnItemCheckChangeListener != null) {
                            mOnItemCheckChangeListener.onCheckChange(holder.checkBox.isChecked(), item);
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(com.branoro.connect.R.layout.view_group_item_header, parent, false);
            holder.index = (TextView) convertView.findViewById(R.id.index);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        TeamInfo item = getItem(position);
        if (null != item) {
            if (item.getOwner().equals(MapSDK.getUid())) {
                holder.index.setText(com.branoro.connect.R.string.mc_my_created_group);
            } else {
                holder.index.setText(com.branoro.connect.R.string.mc_my_joined_group);
            }
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        TeamInfo item = getItem(position);
        if (null != item && item.getOwner().equals(MapSDK.getUid())) {
            return 0;
        }
        return 1;
    }

    static class ViewHolder {
        TextView name;
        TextView message;
        ImageView icon;
        View delLayout;
        View rlGroupItem;
        CheckBox checkBox;
        TextView tvGroupOperate;
    }

    static class HeaderViewHolder {
        TextView index;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mOnItemDeleteListener = listener;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View v, int position, TeamInfo teamInfo);
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onMyItemClickListener) {
        this.mOnItemClickListener = onMyItemClickListener;
    }

    public void setSwipable(boolean swipable) {
        this.swipable = swipable;
    }

    /**
     * Checkbox visibility follows this at the next bind, while row clicks read it at the moment
     * they happen.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setOnItemCheckChangeListener(OnItemCheckChangeListener listener) {
        this.mOnItemCheckChangeListener = listener;
    }

    public interface OnItemCheckChangeListener {
        /**
         * @param isChecked 是否被选中
         * @param item      被选中的 item
         */
        void onCheckChange(boolean isChecked, TeamInfo item);
    }

}

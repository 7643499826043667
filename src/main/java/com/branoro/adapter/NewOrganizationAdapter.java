/*
 * Reads rows directly from a cursor that the owner passes in through changeCursor, and parses each
 * row into a department or user node when it is bound. The chosen departments and users live in
 * the two sets given to the constructor. They are stored, not copied, so every toggle changes the
 * caller's sets. Whether a row shows a checkbox depends on the mode and the node type. A tap on a
 * choosable row runs toggle, which asks beforeCheckChange, flips the node's membership, updates
 * the box and reports both sets to onCheckChange; a tap on any other row goes to the item click
 * listener.
 */
package com.branoro.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.database.CursorUtils;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;

import java.util.HashSet;
import java.util.Set;

/**
 * The people and departments of one department of the organisation tree, read from the cursor of
 * Organization.getChildrenCursor / getChildrenDeptCursor. In browse mode (0) a tap goes to the
 * item click listener; in the choosing modes (1 single user, 2 users, 3 departments) a tap on a
 * choosable row toggles its check, asking the check listener first, and a tap on any other
 * department opens it.
 */
public class NewOrganizationAdapter extends RecyclerView.Adapter<NewOrganizationAdapter.ViewHolder> {
    private static final int MODE_NORMAL = 0;
    private static final int MODE_SELECT_DEPT = 3;

    public interface OnItemClickListener {
        void onClick(ViewHolder holder, OrganizationNode node);
    }

    public interface OnCheckChangeListener {
        boolean beforeCheckChange(ViewHolder holder, OrganizationNode node);

        void onCheckChange(ViewHolder holder, Set<OrganizationNode> departmentList, Set<UserIdentifierInfo> users,
                           OrganizationNode node, boolean check);
    }

    private final int mode;
    private final Set<OrganizationNode> deptSet;
    private final Set<UserIdentifierInfo> userSet;
    private Cursor cursor;
    private boolean showDepartmentCount;
    private OnItemClickListener onItemClickListener;
    private OnCheckChangeListener onCheckChangeListener;

    public NewOrganizationAdapter(int mode, Set<OrganizationNode> deptSet, Set<UserIdentifierInfo> userSet) {
        this.mode = mode;
        // A null set is replaced by a new empty one, which the caller cannot see.
        this.deptSet = deptSet == null ? new HashSet<OrganizationNode>() : deptSet;
        this.userSet = userSet == null ? new HashSet<UserIdentifierInfo>() : userSet;
    }

    public void setShowDepartmentCount(boolean showDepartmentCount) {
        this.showDepartmentCount = showDepartmentCount;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    /** Shows the rows of the new cursor; the old one is closed. */
    public void changeCursor(Cursor newCursor) {
        // Passing the cursor already shown does nothing; without this check it would be closed
        // while still in use.
        if (cursor == newCursor) {
            return;
        }
        Cursor old = cursor;
        cursor = newCursor;
        // The new cursor is installed and announced before the old one is closed, so no bind reads
        // a closed cursor.
        notifyDataSetChanged();
        if (old != null) {
            old.close();
        }
    }

    public OrganizationNode getItem(int position) {
        // Moves the shared cursor, so the node must be parsed before any other position is read.
        // The position must lie within the cursor's rows.
        cursor.moveToPosition(position);
        return CursorUtils.parse(cursor);
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor counts as empty, so the list shows nothing instead of throwing.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_organization, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final OrganizationNode node = getItem(position);
        holder.name.setText(node.getName());
        if (node instanceof OrganizationDepart) {
            OrganizationDepart depart = (OrganizationDepart) node;
            holder.head.setImageResource(R.drawable.org_depart_icon);
            // The member count appears only after setShowDepartmentCount(true); otherwise the text
            // is cleared so that a reused row keeps no old count.
            holder.info.setText(showDepartmentCount ? String.valueOf(depart.getEmpCount()) : "");
        } else {
            holder.info.setText(node.getPositionname());
            GlideUtil.createContactHead(holder.head, node.getId());
        }
        // Computed once per bind and captured by the click listener, which uses it to choose
        // between toggling and the item listener.
        final boolean choosable = isChoosable(node);
        holder.checkBox.setVisibility(choosable ? View.VISIBLE : View.GONE);
        // Set on every bind so that reused rows do not keep an earlier row's check.
        holder.checkBox.setChecked(choosable && isChecked(node));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choosable) {
                    toggle(holder, node);
                } else if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder, node);
                }
            }
        });
    }

    private boolean isChoosable(OrganizationNode node) {
        if (mode == MODE_NORMAL) {
            return false;
        }
        // Mode 3 allows departments only, and every mode other than 0 and 3 allows users only.
        // Example: in mode 2 a department row gives false, so it shows no box and its tap goes to
        // the item listener.
        return mode == MODE_SELECT_DEPT ? node instanceof OrganizationDepart : node instanceof OrganizationUser;
    }

    private boolean isChecked(OrganizationNode node) {
        if (node instanceof OrganizationUser) {
            OrganizationUser user = (OrganizationUser) node;
            // A user is looked up by the identifier that ConstantPool.obtain builds from uid,
            // appkey and name. A department is looked up by the node itself, so node equality
            // decides the match.
            return userSet.contains(UserIdentifierInfo.ConstantPool.obtain(user.getUid(), user.getAppkey(), user.getName()));
        }
        return deptSet.contains(node);
    }

    private void toggle(ViewHolder holder, OrganizationNode node) {
        // A listener that returns false vetoes the change, and neither the sets nor the box are
        // touched.
        if (onCheckChangeListener != null && !onCheckChangeListener.beforeCheckChange(holder, node)) {
            return;
        }
        // The new state is the inverse of the current set membership, not of the box, so the two
        // stay in step.
        boolean check = !isChecked(node);
        if (node instanceof OrganizationUser) {
            OrganizationUser user = (OrganizationUser) node;
            UserIdentifierInfo info = UserIdentifierInfo.ConstantPool.obtain(user.getUid(), user.getAppkey(), user.getName());
            if (check) {
                userSet.add(info);
            } else {
                userSet.remove(info);
            }
        } else if (check) {
            deptSet.add(node);
        } else {
            deptSet.remove(node);
        }
        // Updates only this holder's box instead of binding the row again.
        holder.checkBox.setChecked(check);
        if (onCheckChangeListener != null) {
            // Reports after the sets have changed, so the listener sees the new selection.
            onCheckChangeListener.onCheckChange(holder, deptSet, userSet, node, check);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView head;
        public final TextView name;
        public final TextView info;
        public final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.org_item_head);
            name = itemView.findViewById(R.id.org_item_name);
            info = itemView.findViewById(R.id.org_item_info);
            checkBox = itemView.findViewById(R.id.org_item_check);
        }
    }
}

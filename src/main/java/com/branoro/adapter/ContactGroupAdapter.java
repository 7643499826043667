/*
 * Shows the starred contacts as one row each, under a sticky header for each group, all read from
 * an internal list that setData refills. A row shows the user's remark when there is one, else the
 * name, together with the position name; when the entry holds no user, the uid stands in as the
 * name. A tap starts VCardActivity with the contact's uid and appkey, and a long press passes the
 * entry and its row position to the delete listener. Rows share a header when getHeaderId gives
 * them the same id, so the entries of one group must sit next to each other for one header to
 * cover them.
 */
package com.branoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.activity.VCardActivity;
import com.branoro.connect.R;
import com.branoro.glide.GlideUtil;
import com.branoro.model.ContactGroupInfo;
import com.branoro.model.OrganizationUser;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The starred contacts of the contacts tab, one row a contact under a sticky header a group (the
 * rows of a group follow each other). A tap opens the contact's card; a long press asks the
 * delete listener.
 */
public class ContactGroupAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    public interface OnContactDelListener {
        void delContact(ContactGroupInfo info, int position);
    }

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Final and filled only through setData, so a caller holding the list from getDatas sees the
     * same list after a refresh.
     */
    private final List<ContactGroupInfo> datas = new ArrayList<>();
    private OnContactDelListener onContactDelListener;

    public ContactGroupAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnContactDelListener(OnContactDelListener onContactDelListener) {
        this.onContactDelListener = onContactDelListener;
    }

    /**
     * Replaces the rows with a copy of the given entries; null leaves the adapter empty. Nothing
     * is notified here.
     */
    public void setData(List<ContactGroupInfo> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
    }

    public List<ContactGroupInfo> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // A position out of range gives null instead of throwing.
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the row view. The listeners below are set again on each bind so that they point
        // at the current entry.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact_group, parent, false);
        }
        final ContactGroupInfo info = datas.get(position);
        OrganizationUser user = info.getContactEntry();
        ImageView head = convertView.findViewById(R.id.contact_head);
        TextView name = convertView.findViewById(R.id.contact_name);
        TextView position_ = convertView.findViewById(R.id.contact_position);
        if (user != null) {
            // Example: remarks "R" and name "N" show "R"; empty remarks show "N".
            name.setText(TextUtils.isEmpty(user.getRemarks()) ? user.getName() : user.getRemarks());
            position_.setText(user.getPositionname());
        } else {
            name.setText(info.getUid());
            // Cleared so that a reused row keeps no position text from an earlier user.
            position_.setText("");
        }
        GlideUtil.createContactHead(head, info.getUid());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VCardActivity.class);
                intent.putExtra(VCardActivity.UID_EXTRA, info.getUid());
                intent.putExtra(VCardActivity.APPKEY_EXTRA, info.getAppkey());
                // A context that is not an Activity has no task to start into, so Android requires
                // FLAG_ACTIVITY_NEW_TASK in that case.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onContactDelListener != null) {
                    onContactDelListener.delContact(info, position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contact_group_header, parent, false);
        }
        // The header takes its name and count from the entry at the position it is asked for, so
        // every row of a group must carry the same group name and count for the header to stay the
        // same.
        ContactGroupInfo info = datas.get(position);
        ((TextView) convertView.findViewById(R.id.group_name)).setText(info.getGroupName());
        ((TextView) convertView.findViewById(R.id.group_count)).setText(String.valueOf(info.getGroupCount()));
        return convertView;
    }

    /** The rows of one group share its header: the id is the group name's. */
    @Override
    public long getHeaderId(int position) {
        String groupName = datas.get(position).getGroupName();
        // A null group name gives id 0, so all entries without a group share one header.
        return groupName == null ? 0 : groupName.hashCode();
    }
}

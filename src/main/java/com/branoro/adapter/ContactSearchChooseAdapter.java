/*
 * Binds organisation users from the base adapter's list to rows showing the name and department
 * name, with a checkbox whose visibility follows setShowCheckBox. A row is checked when the set
 * given to setJids holds an entry whose account equals the user's uid and whose appkey matches;
 * with no set, no row is checked. The set is kept by reference, so later changes to it show on the
 * next bind.
 */
package com.branoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.OrganizationUser;

import java.util.Set;

/**
 * Rows of the chooser's user lists: name and department, and in choose mode a checkbox
 * that shows whether the user is among the chosen ones.
 */
public class ContactSearchChooseAdapter extends McBaseAdapter<OrganizationUser> {

    private final Context context;
    private boolean showCheckBox;
    private Set<UserIdentifierInfo> jids;

    public ContactSearchChooseAdapter(Context context) {
        this.context = context;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void setJids(Set<UserIdentifierInfo> jids) {
        this.jids = jids;
    }

    /**
     * Empties the base adapter's list in place; nothing is notified.
     */
    public void clearData() {
        getDatas().clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(com.branoro.connect.R.layout.view_contact_search_choose_item, parent, false);
        }
        OrganizationUser user = getItem(position);
        ((TextView) convertView.findViewById(com.branoro.R.id.name)).setText(user.getName());
        ((TextView) convertView.findViewById(com.branoro.R.id.department_tv)).setText(user.getDepartmentname());
        CheckBox checkBox = (CheckBox) convertView.findViewById(com.branoro.R.id.checkbox);
        checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // Set on every bind so that a reused row does not keep the check of an earlier user.
        checkBox.setChecked(jids != null && contains(user));
        return convertView;
    }

    /**
     * Walks the whole set for each row and compares both fields with TextUtils.equals, which
     * treats two nulls as equal.
     */
    private boolean contains(OrganizationUser user) {
        for (UserIdentifierInfo info : jids) {
            if (TextUtils.equals(info.getAccount(), user.getUid()) && TextUtils.equals(info.getAppKey(), user.getAppkey())) {
                return true;
            }
        }
        return false;
    }
}

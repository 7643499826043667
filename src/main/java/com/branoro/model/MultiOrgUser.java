/*
 * Holds up to about four OrganizationUser entries for one person. toString concatenates each
 * entry's unique key and caches the result in key the first time it is non-empty. Items added
 * later do not change the cached key. An empty list gives "" and is rebuilt on each call.
 */
package com.branoro.model;

import android.support.annotation.Size;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiOrgUser extends ArrayList<OrganizationUser> {

    private String key;

    public MultiOrgUser() {
        super(4);
    }

    public MultiOrgUser(@Size(max = 4, min = 1) List<OrganizationUser> users) {
        super(users);
    }

    @Override
    public String toString() {

        if (TextUtils.isEmpty(key)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size(); i++) {
                builder.append(get(i).getUniqueKey());
            }

            key = builder.toString();
        }

        return key;
    }
}

/*
 * Glide target that writes a fetched user's display text into a TextView, either its name or text
 * built by a caller-supplied filter.
 */
package com.branoro.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.branoro.model.OrganizationUser;

public class OrgUserTextViewTarget extends OrgUserViewTarget<TextView> {

    private Filter filter;

    public OrgUserTextViewTarget(TextView view) {
        super(view);
    }

    public OrgUserTextViewTarget(TextView view, Filter filter) {
        super(view);
        this.filter = filter;
    }

    @Override
    public void onResourceReady(@NonNull OrganizationUser resource, @Nullable Transition<? super OrganizationUser> transition) {
        // Without a filter, the name is shown, falling back to the uid when the name is null or
        // empty. A filter replaces that choice entirely.
        view.setText(filter == null ? (TextUtils.isEmpty(resource.getName()) ? resource.getUid() : resource.getName()) :
                filter.onFilter(resource));
    }

    /**
     * Lets callers build the shown string from the whole user record.
     */
    public interface Filter {
        String onFilter(OrganizationUser user);
    }
}

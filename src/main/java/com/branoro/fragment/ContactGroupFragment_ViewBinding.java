/*
 * Assigns ContactGroupFragment's four bound views from the inflated layout and clears them again.
 * Each lookup is a required one, so a missing or mistyped ID fails when the binding is built.
 * unbind nulls the fields and forgets the target, so a second call throws.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableStickyListHeadersListView;
import com.branoro.R;

public class ContactGroupFragment_ViewBinding<T extends ContactGroupFragment> implements Unbinder {
    protected T target;

    /**
     * Needs the fragment and the root view of its inflated layout; ButterKnife.bind in
     * onCreateView supplies both.
     */
    @UiThread
    public ContactGroupFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pullToRefreshListView, "field 'pullToRefreshListView'", PullToRefreshExpandableStickyListHeadersListView.class);
        target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
        target.mc_common_title = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.mc_common_title, "field 'mc_common_title'", TextView.class);
        target.mc_common_title_left = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.mc_common_title_left, "field 'mc_common_title_left'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A cleared binding has no target, so calling unbind twice throws IllegalStateException
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pullToRefreshListView = null;
        target.empty_layout = null;
        target.mc_common_title = null;
        target.mc_common_title_left = null;

        this.target = null;
    }
}

/*
 * Finds a message list fragment's views in its inflated layout and writes them into the fragment's
 * fields; unbind clears those fields again.
 */
package com.drarezo.mail.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.mail.R;
import com.drarezo.mail.view.SelectBottomBar;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

/** Binds a message list page's views by id; unbind() clears them. */
public class NewMessageListFragment_ViewBinding<T extends NewMessageListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public NewMessageListFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, so a
        // layout mismatch fails at bind time rather than later.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'",
                PullToRefreshRecyclerView.class);
        target.selectBar = Utils.findRequiredViewAsType(source, R.id.select_bar, "field 'selectBar'", SelectBottomBar.class);
        target.shadow = Utils.findRequiredView(source, R.id.shadow, "field 'shadow'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind is an error, because the first call sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.refreshLayout = null;
        target.selectBar = null;
        target.shadow = null;

        this.target = null;
    }
}

/*
 * Looks up the app bar, tabs, view pager and toolbar in the root view and writes them into the
 * search screen's fields; unbind writes null back to each and forgets the screen.
 */
package com.drarezo.mail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.mail.R;

/** Binds the search screen's view fields by id; unbind() clears them. */
public class MessageSearch_ViewBinding<T extends MessageSearch> implements Unbinder {
    protected T target;

    @UiThread
    public MessageSearch_ViewBinding(T target, View source) {
        this.target = target;

        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.appbar = null;
        target.tabs = null;
        target.viewpager = null;
        target.toolbar = null;

        // Clearing the target last marks this binding as spent and releases the screen.
        this.target = null;
    }
}

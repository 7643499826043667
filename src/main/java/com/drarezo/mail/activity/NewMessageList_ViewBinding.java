/*
 * Fills the mailbox screen's view fields from the root view and attaches debouncing click
 * listeners to the fab, select-all and cancel views, each calling the matching screen method. The
 * three clickable views are kept here so unbind can detach their listeners after nulling the
 * screen's fields. Unbind throws if it is called twice.
 */
package com.drarezo.mail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.commonui.widget.HackyViewPager;
import com.drarezo.mail.R;

/**
 * Binds the mailbox's view fields by id and wires the fab, select-all and cancel clicks; unbind()
 * clears both.
 */
public class NewMessageList_ViewBinding<T extends NewMessageList> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the listeners, which reach the screen through the captured
     * target.
     */
    private View viewFab;
    private View viewSelectAll;
    private View viewCancel;

    @UiThread
    public NewMessageList_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", HackyViewPager.class);
        // Looked up as a plain view first, because the same view is needed both as the typed field
        // and as the holder of the click listener.
        view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'clickFab'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        viewFab = view;
        // The debouncing base ignores further clicks until the main thread has moved on, so a fast
        // double tap reaches clickFab once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFab();
            }
        });
        // The select bar is bound as a plain View, with no type check.
        target.selectBar = Utils.findRequiredView(source, R.id.select_bar, "field 'selectBar'");
        target.selectTitle = Utils.findRequiredViewAsType(source, R.id.select_title, "field 'selectTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.action_select_all, "field 'actionSelectAll' and method 'clickSelectAll'");
        target.actionSelectAll = Utils.castView(view, R.id.action_select_all, "field 'actionSelectAll'", TextView.class);
        viewSelectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSelectAll();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_cancel, "field 'actionCancel' and method 'clickCancel'");
        target.actionCancel = Utils.castView(view, R.id.action_cancel, "field 'actionCancel'", TextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCancel();
            }
        });
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.toolbar = null;
        target.viewpager = null;
        target.fab = null;
        target.selectBar = null;
        target.selectTitle = null;
        target.actionSelectAll = null;
        target.actionCancel = null;
        target.appbar = null;

        // Listeners are removed before the references are dropped, so the views no longer hold the
        // screen.
        viewFab.setOnClickListener(null);
        viewFab = null;
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;

        // Clearing the target last makes a second unbind throw.
        this.target = null;
    }
}

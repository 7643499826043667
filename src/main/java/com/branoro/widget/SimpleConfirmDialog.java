package com.branoro.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * This dialog only holds the ConfirmView, ViewSwitcher and TextView references handed to it by
 * callers. It never creates, inflates or reads them itself, so each getter returns null until its
 * setter has been called, and callers own the wiring and content of these views.
 */
public class SimpleConfirmDialog extends Dialog {

    private ConfirmView mConfirmView;
    private ViewSwitcher mViewSwitcher;
    private TextView mTextView;

    /**
     * Creates a dialog window that uses the default dialog theme.
     * <p/>
     * The supplied <var>context</var> is used to obtain the window manager and
     * base theme used to present the dialog.
     *
     * @param context the context in which the dialog should run
     */
    public SimpleConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Creates a dialog window that uses the default dialog theme.
     * <p/>
     * The supplied <var>context</var> is used to obtain the window manager and
     * base theme used to present the dialog.
     *
     * @param context     the context in which the dialog should run
     * @param cancelable  if true, cancel() will be called if the dialog is closed
     * @param cancelListener the object that's interested in the dialog canceling
     */
    protected SimpleConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Creates a dialog window that uses a custom dialog style.
     * <p/>
     * The supplied <var>context</var> is used to obtain the window manager and
     * base theme used to present the dialog.
     * <p/>
     * The supplied <var>theme</var> is applied on top of the context's theme.
     *
     * @param context     the context in which the dialog should run
     * @param theme       a style resource describing the theme to use for the window.
     */
    public SimpleConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The getters and setters are plain field access, with no validation and no effect on what the
     * dialog shows.
     */
    public ConfirmView getmConfirmView() {
        return mConfirmView;
    }

    public void setmConfirmView(ConfirmView mConfirmView) {
        this.mConfirmView = mConfirmView;
    }

    public ViewSwitcher getmViewSwitcher() {
        return mViewSwitcher;
    }

    public void setmViewSwitcher(ViewSwitcher mViewSwitcher) {
        this.mViewSwitcher = mViewSwitcher;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public void setmTextView(TextView mTextView) {
        this.mTextView = mTextView;
    }
}

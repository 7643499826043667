/*
 * Base fragment that ties EventBus registration, a CompositeDisposable and one shared loading
 * dialog to the fragment lifecycle. onCreate caches the host activity and context. onStart
 * registers with the default EventBus unless already registered, and onDestroyView unregisters and
 * hides the dialog. Disposables passed to addDisposable are disposed in onDestroy. showLoading and
 * hideLoading both hop onto the UI thread through mActivity and share the mDialog field, which
 * onDetach cancels and clears together with mActivity.
 */
package com.branoro.commonui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;

import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.DialogUtil;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类
 *
 */
public class BaseFragment extends RxFragment {
    protected Context mContext;
    /**
     * Set in onCreate and nulled in onDetach; showLoading and hideLoading do nothing while it is
     * null.
     */
    public FragmentActivity mActivity;
    @Deprecated
    private CompositeDisposable compositeDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addDisposable relies on this field, so it must be called after onCreate.
        compositeDisposable = new CompositeDisposable();
        mActivity = getActivity();
        mContext = getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop does not unregister, so a second onStart would register again, which EventBus
        // rejects with an exception; the check prevents that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onStart; a fragment whose view is recreated registers
        // again when it next starts.
        EventBus.getDefault().unregister(this);
        hideLoading();
    }

    @Override
    public void onDestroy() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        // Cancelled directly rather than through hideLoading, because mActivity has just been
        // nulled and hideLoading would then do nothing.
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(int type) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            // The menu is passed on only when the BaseActivity has a custom action bar, but it is
            // cleared for any BaseActivity host.
            if (((BaseActivity) activity).getCustomActionBar() != null) {
                ((BaseActivity) activity).getCustomActionBar().onCreateOptionsMenu(menu);
            }
            // 菜单交给 Activity 的 ActionBar 处理，此处清空，避免 Fragment 重复填充 Menu 选项
            menu.clear();
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    private Dialog mDialog;

    public void showLoading() {
        showLoading(true);
    }

    /**
     * cancel decides whether Back can dismiss the dialog; touches outside never can. A dialog
     * already showing is dismissed and replaced by a fresh one, so repeated calls leave a single
     * visible dialog.
     */
    public void showLoading(final boolean cancel) {
        if (mActivity == null || mActivity.isFinishing()) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                if (mDialog == null) {
                    mDialog = DialogUtil.showDialog(mActivity);
                }
                // DialogUtil.showDialog returns null for a null activity, so this guard keeps show
                // from running on nothing.
                if (mDialog != null && !mDialog.isShowing()) {
                    mDialog.setCancelable(cancel);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                }
            }
        });


    }

    /**
     * runOnUiThread runs at once when already on the UI thread, so there isLoading reflects a
     * showLoading call immediately; from another thread it can lag until the posted runnable runs.
     */
    public boolean isLoading() {
        return mDialog != null && mDialog.isShowing();
    }

    public void hideLoading() {
        if (mActivity != null ) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }

    }

    public boolean onBackPressed() {
        return false;
    }



    @Deprecated
    public void addDisposable(Disposable d) {
        if (d != null) {
            compositeDisposable.add(d);
        }
    }
}

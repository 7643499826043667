/*
 * Abstract activity base that replaces BaseActivity's action bar with a Toolbar set up through
 * overridable hooks. A subclass binds its Toolbar and calls initActionbar. That method reads
 * hasBackButton, getNavigationIcon, getActionBarTitle, getCustomActionBarLayout and
 * getCustomActionBarLayoutParams to decide the back arrow, the title and any custom centered view.
 */
package com.drarezo.mail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.drarezo.mail.R;
import com.branoro.commonui.activity.BaseActivity;

public abstract class MailBaseActivity extends BaseActivity{

    @Override
    public final boolean hasActionbar() {
        return false;
    }

    public boolean hasBackButton() {
        return false;
    }

    @DrawableRes
    public int getNavigationIcon() {
        return R.drawable.mc_mail_ic_arrow_left;
    }

    @Override
    public int getCustomActionBarLayout() {
        return 0;
    }

    /**
     * Used only when getCustomActionBarLayout is non-zero: the custom view wraps its width, fills
     * the toolbar's height and is centered.
     */
    public Toolbar.LayoutParams getCustomActionBarLayoutParams() {
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @StringRes
    public int getActionBarTitle() {
        return 0;
    }

    @CallSuper
    protected void initActionbar(@NonNull Toolbar actionBar) {
        setSupportActionBar(actionBar);

        assert getSupportActionBar() != null;

        if (hasBackButton()) {
            actionBar.setNavigationIcon(getNavigationIcon());
            actionBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }

        // A title resource of 0 means none, and the title is then set to null, so callers that
        // want text must set it after this method.
        int titleRes = getActionBarTitle();
        if (titleRes != 0) {
            getSupportActionBar().setTitle(titleRes);
        } else {
            getSupportActionBar().setTitle(null);
        }

        int customRes = getCustomActionBarLayout();
        // The view is inflated without a parent, so the layout params passed to addView decide its
        // size, and the toolbar padding is zeroed so the view can use the toolbar's full area.
        if (customRes != 0) {
            View customActionBarView = inflateView(customRes);
            Toolbar.LayoutParams lp = getCustomActionBarLayoutParams();
            actionBar.addView(customActionBarView, lp);
            actionBar.setPadding(0, 0, 0, 0);
        }
    }

    protected final View inflateView(@LayoutRes int resId) {
        return getLayoutInflater().inflate(resId, null);
    }
}

/*
 * Base activity that screens extend to share setup: a locale-wrapped context, an optional custom
 * action bar, an optional translucent tinted status bar, EventBus subscription, a loading dialog
 * and an RxJava disposable container. onCreate uses hasActionbar to choose between building a
 * CustomActionBar and hiding the system bar. When the custom bar exists, the options-menu
 * callbacks go to it, so menu items show up as its buttons. When isOverlay returns true, the
 * status bar is tinted in onCreate and each setContentView override pads the content below the
 * status bar, plus the action bar height when a bar is shown. The activity registers with EventBus
 * in onStart and unregisters in onDestroy, where its references are also cleared.
 */
package com.branoro.commonui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.branoro.commonui.AppManager;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.R;
import com.branoro.commonui.actionbar.CustomActionBar;
import com.branoro.commonui.event.BaseEvent;
import com.branoro.commonui.event.ExitActionEvent;
import com.branoro.commonui.util.DialogUtil;
import com.branoro.commonui.util.DisposableKeeper;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.commonui.util.SystemBarTintManager;
import com.branoro.commonui.widget.swipebacklayout.SwipeBackHelper;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the SwipeBackHelper delegate, using AppManager to decide whether swipe-back is
 * allowed and which activity lies underneath.
 */
public class BaseActivity extends RxAppCompatActivity implements DisposableKeeper, SwipeBackHelper.Delegate{

    protected CommonApplication application;
    protected Context context;
    protected Activity activity;
    private ActionBar sysActionBar;//系统actionbar
    private CustomActionBar actionBar;//自定义的Actionbar
    private Dialog mDialog;
    FragmentManager fragmentManager;
    protected SystemBarTintManager tintManager;
    /**
     * Created in onCreate and disposed in onDestroy; addDisposable puts subscriptions into it.
     */
    @Deprecated
    protected CompositeDisposable compositeDisposable;
    /**
     * Read during onCreate, so a subclass must set it before super.onCreate runs.
     */
    @Deprecated
    protected boolean noActionBar = false;
    /**
     * Handed to the custom bar in onCreate, so it also has to be set before super.onCreate.
     */
    protected boolean needMeasureTitleWidth = false;
    /**
     * True from onResume until onStop, so it stays true while the activity is paused.
     */
    private boolean mResume = false;
    protected SwipeBackHelper mSwipeBackHelper;

    static {
        try {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        } catch (Exception e) {
            Log.e(BaseActivity.class.getSimpleName(), e.getMessage());
        }
    }

    @LayoutRes
    public int getCustomActionBarLayout() {
        return R.layout.view_common_custom_actionbar;
    }

    public boolean hasActionbar() {
        return !noActionBar;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by whatever LocaleHelper.onAttach returns, so resources
        // resolve through that context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    protected boolean isOverlay() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        context = getBaseContext();
        activity = this;
        fragmentManager = getSupportFragmentManager();

        sysActionBar = getSupportActionBar();
        application = (CommonApplication) getApplicationContext();

        // If bar setup throws, actionBar may stay null and the menu callbacks fall back to the
        // system implementations.
        try {
            if (isOverlay()) {
                tintStatusBar();
            }

            if (hasActionbar()) {
                actionBar = new CustomActionBar(this, getCustomActionBarLayout());
                actionBar.setNeedMeasureTitleWidth(needMeasureTitleWidth);
                actionBar.onCreate();
            } else {
                if (sysActionBar != null) {
                    sysActionBar.hide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 0 means no override, and tintStatusBar then uses its fixed default colour; otherwise return
     * a colour resource.
     */
    @ColorRes
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        fitAppbarOffset();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        fitAppbarOffset();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        fitAppbarOffset();
    }


    /**
     * Depends on tintManager, which tintStatusBar creates in onCreate under the same isOverlay
     * check, so setContentView must come after super.onCreate. Nothing is done in fullscreen or
     * when the content root fits system windows itself.
     */
    public void fitAppbarOffset() {
        if (isOverlay() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flag = getWindow().getAttributes().flags;
            if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {

                ViewGroup mainView = (ViewGroup) ((ViewGroup) getWindow().getDecorView()).findViewById(android.R.id.content);
                View contentChild = mainView.getChildAt(0);
                if (!contentChild.getFitsSystemWindows()) {
                    int height = tintManager.getConfig().getStatusBarHeight();
                    int actionBarHeight = height + tintManager.getConfig().getActionBarHeight();
                    // Example: status bar 24 px and action bar 56 px give a top padding of 80 px
                    // when a bar is shown, and 24 px otherwise.
                    mainView.setPadding(0, (hasActionbar() || (sysActionBar != null && sysActionBar.isShowing())) ? actionBarHeight : height, 0, 0);
                }
            }
        }
    }

    private void tintStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);

        // A return of 0 selects the built-in ARGB colour; any other value is treated as a colour
        // resource id.
        if (getStatusBarColor() == 0) {
            tintManager.setStatusBarTintColor(0xff484759);
        } else {
            tintManager.setStatusBarTintResource(getStatusBarColor());
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 手势滑动返回
     */
    private void initSwipeBackFinish() {
        mSwipeBackHelper = new SwipeBackHelper(this, this);

        // 设置是否允许滑动返回
        mSwipeBackHelper.setSwipeBackEnable(true);
        // 设置是否仅仅跟踪左侧边缘的滑动返回
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        // 设置是否是微信滑动返回样式
        mSwipeBackHelper.setIsWeChatStyle(true);
        // 设置阴影资源 id
        mSwipeBackHelper.setShadowResId(R.drawable.sbl_shadow);
        // 设置是否显示滑动返回的阴影效果
        mSwipeBackHelper.setIsNeedShowShadow(true);
        // 设置阴影区域的透明度是否根据滑动的距离渐变
        mSwipeBackHelper.setIsShadowAlphaGradient(true);
        // 设置触发释放后自动滑动返回的阈值
        mSwipeBackHelper.setSwipeBackThreshold(0.3f);
        // 设置底部导航条是否悬浮在内容上
        mSwipeBackHelper.setIsNavigationBarOverlap(false);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check prevents double registration, which EventBus rejects, when
        // onStart runs again after onStop. Since unregistering happens only in onDestroy,
        // afterRegister runs once per instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            afterRegister();
        }
    }

    /**
     * Hook for subclasses; it runs right after the first EventBus registration.
     */
    protected void afterRegister() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mResume = true;
        clearNotification(this);
    }

    /**
     * 进入app界面时，清除系统通知
     */
    private void clearNotification(Context context) {
        // Cancels only the notification whose id is the package name's hash code, leaving others
        // posted.
        int notifyId = context.getPackageName().hashCode();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyId);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        mResume = false;
    }

    @Override
    protected void onDestroy() {

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }

        context = null;
        activity = null;
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        sysActionBar = null;
        actionBar = null;
        application = null;
        // Unregisters before super.onDestroy so no further events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is no action bar, the MENU key is consumed so the system options menu does
        // not open.
        return hasActionbar() ? super.onKeyDown(keyCode, event) : (keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(keyCode, event));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false after building the custom buttons stops the system from showing the same
        // menu in its own bar.
        if (actionBar != null) {
            actionBar.onCreateOptionsMenu(menu);
            return false;
        } else {
            return super.onCreateOptionsMenu(menu);
        }


    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (actionBar != null) {

            actionBar.onPrepareOptionsMenu(menu);
            return false;
        } else {
            return super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Uses reflection to call setOptionalIconsVisible on a MenuBuilder, so overflow entries
        // show their icons; failures are printed and the menu opens anyway.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    public CustomActionBar getCustomActionBar() {
        return actionBar;
    }

    @Nullable
    public ActionBar getSysActionBar() {
        return sysActionBar;
    }




    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        return;
    }

    /**
     * Because the subscription is sticky, an ExitActionEvent that is still stored is delivered on
     * registration, so an activity that registers later finishes as well.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ExitActionEvent event) {
        finish();
    }

    /**
     * Called by the custom bar's right-hand text; empty unless a subclass overrides it.
     */
    public void onRightTextClick() {
        return;
    }


    public void showLoading() {
        showLoading(true);
    }

    public void showLoading(boolean cancelable) {
        showLoading(null, cancelable);
    }


    /**
     * Always posted to the UI thread. Any current dialog is dismissed and replaced by a new one
     * from DialogUtil. cancelable only governs the back key, since touches outside never cancel
     * the dialog. Nothing is shown while the activity is finishing or if DialogUtil returns null.
     */
    public void showLoading(final String msg, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    if (mDialog == null) {
                        mDialog = DialogUtil.showDialog(activity, msg);
                    }
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.setCancelable(cancelable); // 可以用“返回键”取消
                        mDialog.setCanceledOnTouchOutside(false); // 不能取消

                        mDialog.show();

                    }
                }
            }
        });
    }

    /**
     * Clears the field only when the dialog is showing; a dialog that is not showing stays
     * referenced.
     */
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });

    }

    @Override
    public void addDisposable(Disposable disposable) {
        // Null is ignored; everything added is disposed together in onDestroy.
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    public final boolean isResumedState() {
        return mResume;
    }

    @Override
    public boolean isSupportSwipeBack() {
        // Swipe-back is allowed whenever AppManager's activity stack is non-empty.
        return AppManager.getActivityStack().size() > 0;
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {

    }

    @Override
    public void onSwipeBackLayoutCancel() {

    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        mSwipeBackHelper.swipeBackward();
    }

    @Override
    public Activity getPreviousActivity() {
        return AppManager.getPreviousActivity(this);
    }
}

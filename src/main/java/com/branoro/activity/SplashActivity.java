/*
 * Shows the startup screen, picks a splash ad from locally cached files, and then routes the user
 * onward. afterViews checks the "current" and then the "next" time window stored in the "ad_pref"
 * preferences. refreshAd then shows an HTML page, an image or the bundled background, and
 * countdown runs a per-second timer whose completion calls goTo. goTo sends the user to the guide
 * page, the login screen or the main activity, requesting runtime permissions first when they are
 * missing. The disposable field is shared by the timer, the skip label and onDestroy. Clicking an
 * ad opens WebActivity for a result, and returning from it resumes goTo.
 */
package com.branoro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DiffBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SettingBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.type.MainFromType;
import com.branoro.utils.AppUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {
    /**
     * Media kinds understood by refreshAd: bundled background, cached picture, or cached HTML
     * directory.
     */
    public static final int SPLASH_MEDIA_TYPE_DEFAULT = 0;

    public static final int SPLASH_MEDIA_TYPE_IMAGE = 1;
    public static final int SPLASH_MEDIA_TYPE_H5 = 2;

    private Disposable disposable;
    private SharedPreferences mSharedPreferences;
    @BindView(R.id.ad_iv) ImageView ad_iv;
    @BindView(R.id.loading_bg) ImageView loading_bg;
    private WebView wb_ad;
    @BindView(R.id.skip_tips) TextView skipTips;
    /**
     * Ad target set only when a cached ad is found; while it stays null, ad clicks do nothing.
     */
    private String link = null;
    @BindView(R.id.splash_connect) TextView splash_connect;
    @BindView(R.id.splash_copy_right) TextView splash_copy_right;
    @BindView(R.id.splash_info) RelativeLayout splash_info;
    @BindView(R.id.splash_logo) ImageView splash_logo;
    @BindView(R.id.ad_layout) FrameLayout ad_layout;

    /**
     * Shared by the ad image and, via its touch listener, the ad web view.
     */
    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (!TextUtils.isEmpty(link)) {
                showAdLayout("广告", link);
            }
        }
    };

    public static final int ACTIVITY_REQUEST_WEBACTIVITY = 101;

    /**
     * Starts from an access flag in afterViews; refreshAd forces it true for image and HTML ads.
     * When false, the timer takes no values and navigation happens at once.
     */
    private boolean showCountdown = false;
    private int stayDuration = 3;//默认3秒显示

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the resource configuration with defaults, so the system font scale does not
        // change this layout.
        keepFontSize();
        setContentView(R.layout.mc_activity_splash);
        ButterKnife.bind(this);

        splash_logo.setBackgroundResource(DiffBean.getInstance()
                .getSplashLogo());
        splash_connect.setText(DiffBean.getInstance()
                .getSplashName());
        splash_copy_right.setText(getString(R.string.splash_copyright));

        splash_info.setVisibility(getResources().getBoolean(R.bool.access_splash_ad_full) ? View.GONE : View.VISIBLE);
        afterViews();
        Countly.sharedInstance().startUp();

    }

    private void keepFontSize() {
        Resources resources = getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private void afterViews() {
        //判断是否可能需要显示倒计时提示
        showCountdown = UserAppAccessBean.getInstance().getLocalAccessBool(R.bool.access_show_count_down);
        //倒计时初始不显示
        skipTips.setVisibility(View.GONE);
        //ad_iv点击监听事件
        ad_iv.setVisibility(View.GONE);
        ad_iv.setOnClickListener(adClickListener);
        mSharedPreferences = getSharedPreferences("ad_pref", MODE_PRIVATE);

        // Missing keys default to the widest bounds, so an unset start or end leaves that side of
        // the window open. For example, with no start stored, an end of 1000 and a current time of
        // 500, the window matches.
        long sTime = mSharedPreferences.getLong("current_start_time", Long.MIN_VALUE);
        long eTime = mSharedPreferences.getLong("current_expired_time", Long.MAX_VALUE);
        long current = System.currentTimeMillis();
        if (sTime < current && current < eTime) {
            File picCache = getCacheFile("current_splash_ad_pic_cache");
            File h5Cache = getCacheFile("current_splash_ad_h5_cache");
            // Read only when the current window matches; the other branch reads next_stay_duration
            // before checking its window, so that value applies even when the default background
            // is shown.
            stayDuration = mSharedPreferences.getInt("current_stay_duration", 3);
            // An HTML cache wins over a picture when both exist; the HTML cache is a directory
            // whose index.html is loaded through a file URL.
            if (h5Cache.exists()) {
                link = mSharedPreferences.getString("current_ad_link", null);
                refreshAd("file://" + h5Cache.getAbsolutePath() + "/index.html", SPLASH_MEDIA_TYPE_H5, h5Cache.lastModified());
            } else if (picCache.exists()) {
                link = mSharedPreferences.getString("current_ad_link", null);
                // The file's modification time goes into the image cache key, so a picture
                // rewritten at the same path is loaded again.
                refreshAd(picCache.getAbsolutePath(), SPLASH_MEDIA_TYPE_IMAGE, picCache.lastModified());
            } else {
                refreshAd(null, SPLASH_MEDIA_TYPE_DEFAULT, 0);
            }
        } else {
            // Falls back to the "next" window, with the same HTML-then-picture order and its own
            // link key.
            sTime = mSharedPreferences.getLong("next_start_time", Long.MIN_VALUE);
            eTime = mSharedPreferences.getLong("next_expired_time", Long.MAX_VALUE);
            stayDuration = mSharedPreferences.getInt("next_stay_duration", 3);
            if (sTime < current && current < eTime) {
                File picCache = getCacheFile("next_splash_ad_pic_cache");
                File h5Cache = getCacheFile("next_splash_ad_h5_cache");
                if (h5Cache.exists()) {
                    link = mSharedPreferences.getString("next_ad_link", null);
                    refreshAd("file://" + h5Cache.getAbsolutePath() + "/index.html", SPLASH_MEDIA_TYPE_H5, h5Cache.lastModified());
                } else if (picCache.exists()) {
                    link = mSharedPreferences.getString("next_ad_link", null);
                    refreshAd(picCache.getAbsolutePath(), SPLASH_MEDIA_TYPE_IMAGE, picCache.lastModified());
                } else {
                    refreshAd(null, SPLASH_MEDIA_TYPE_DEFAULT, 0);
                }
            } else {
                refreshAd(null, SPLASH_MEDIA_TYPE_DEFAULT, 0);
            }
        }
        // Negative durations become 0, which ends the timer immediately.
        if (stayDuration < 0) {
            stayDuration = 0;
        }
        countdown(stayDuration);
    }

    @Override protected void onDestroy() {
        // The web view is detached from its parent before being destroyed, and the reference is
        // cleared.
        if (wb_ad != null) {
            ad_layout.removeView(wb_ad);
            wb_ad.removeAllViews();
            wb_ad.destroy();
            wb_ad = null;
        }
        // Disposing stops the timer without reaching doOnTerminate, so no navigation is started
        // after destruction.
        if (disposable != null){
            disposable.dispose();
        }
        super.onDestroy();
    }

    private void refreshAd(String uri, int media_type, long modify) {
        switch (media_type) {
            // Leaves showCountdown unchanged, so the skip label appears for the default background
            // only when the access flag allows it.
            case SPLASH_MEDIA_TYPE_DEFAULT:
                ad_iv.setImageResource(R.drawable.mc_splash_bg);
                ad_iv.setVisibility(View.VISIBLE);
                ad_layout.setVisibility(View.VISIBLE);
                break;
            case SPLASH_MEDIA_TYPE_IMAGE:
                showCountdown = true;
                loadImage(uri, modify);
                ad_layout.setVisibility(View.VISIBLE);
                break;
            case SPLASH_MEDIA_TYPE_H5:
                showCountdown = true;
                loadWeb(uri);
                ad_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initWebView() {
        wb_ad = new WebView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserting at index 1 places the web view above the first child of ad_layout and below
        // any later ones; ad_layout must already hold at least one child.
        ad_layout.addView(wb_ad, 1, layoutParams);


        wb_ad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press counts as a click; returning false lets the web view
                // still handle the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    adClickListener.onClick(v);
                }
                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWeb(String url) {
        initWebView();
        wb_ad.getSettings().setJavaScriptEnabled(true);
        wb_ad.loadUrl(url);
    }

    /**
     * With url "/c/p" and modify 12345, the cache key is "/c/p12345". The image view becomes
     * visible only when a drawable arrives; on load failure it stays hidden.
     */
    private void loadImage(String url, long modify) {
        GlideApp.with(this)
                .load(url)
                .signature(new ObjectKey(url + String.valueOf(modify)))
                .into(new SimpleTarget<Drawable>() {
                    @Override public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (resource == null) {
                            ad_iv.setImageResource(R.drawable.mc_splash_bg);
                        } else {
                            ad_iv.setVisibility(View.VISIBLE);
                            ad_iv.setImageDrawable(resource);
                        }
                    }
                });
    }

    private void countdown(final int time) {
        //倒计时需要启动，所以隐藏注册背景图
        loading_bg.setVisibility(View.GONE);
        skipTips.setVisibility(showCountdown ? View.VISIBLE : View.GONE);
        skipTips.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Disposing before goTo stops the remaining ticks, so the timer's completion
                // cannot start navigation a second time.
                if (disposable != null) {
                    disposable.dispose();
                }
                goTo();
            }
        });
        // With time 3 and the label shown, ticks 0, 1, 2 map to 3, 2, 1 at 0 s, 1 s and 2 s, and
        // the chain completes right after the third value. With the label hidden, take(0)
        // completes at once.
        disposable = Flowable.interval(0, 1, TimeUnit.SECONDS).take(showCountdown ? time : 0).map(new Function<Long, Integer>() {
            @Override public Integer apply(Long increaseTime) throws Exception {
                return time - increaseTime.intValue();
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action() {
            @Override public void run() throws Exception {
                // Skips navigation when another activity, such as the ad web page, is in front;
                // onActivityResult then resumes it.
                if (inSplashPage()) {
                    goTo();
                }

            }
        }).subscribe(new Consumer<Integer>() {
            @Override public void accept(Integer integer) throws Exception {
                skipTips.setText(getString(R.string.mc_skip_tips_format, integer));
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                // Errors are only logged and do not navigate.
                MLog.e(throwable);
            }
        });

    }

    private void goTo() {
        UserAppAccessBean userAppAccessBean = UserAppAccessBean.getInstance();
        // The guide page appears when its flag is on and the stored build code is below
        // URL.APP_BUILD; storing the build code first keeps it to once per build.
        if (userAppAccessBean.getLocalAccessBool(R.bool.access_show_guide_page) && (ConfigBean.getInstance()
                .getInt("sys_version_code") < URL.APP_BUILD)) {
            //引导页不需要权限
            ConfigBean.getInstance()
                    .config("sys_version_code", URL.APP_BUILD);
            ConfigBean.getInstance()
                    .config("sys_after_install", true);
            GuidePageActivity.intent(this)
                    .from("splash")
                    .start();
            finish();
        } else if (!canGotoMain()) {
            goToLogin();
        } else {
            //需要登录，需要判断权限
            if (!AppUtil.hasPermission(getBaseContext())) {
                // Any refusal among the four permissions opens a dialog that cannot be dismissed;
                // both of its buttons finish the splash screen.
                RxPermissionsUtils.request(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                MLog.e("SplashActivity# Permissions granted:%s", granted);
                                //权限回调
                                if (granted) {
                                    //必要的权限允许之后，且满足登陆条件
                                    if (canAutoLogin()) {
                                        doRestartAndGotoMainActivity();
                                    } else {
                                        goToLogin();
                                    }
                                } else {
                                    //必要的权限不能完全允许
                                    AlertDialog d = new AlertDialog.Builder(SplashActivity.this)
                                            .setTitle(com.branoro.wrap.R.string.mc_permissions_title)
                                            .setMessage(AppUtil.getPermissionsAskMsg())
                                            .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    AppUtil.startInstalledAppDetailsActivity(SplashActivity.this);
                                                    SplashActivity.this.finish();
                                                }
                                            }).setNegativeButton(com.branoro.wrap.R.string.exit, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    SplashActivity.this.finish();
                                                }
                                            }).setCancelable(false).create();
                                    McDialogFragment failDialogFragment = McDialogFragment.newInstance(d);
                                    failDialogFragment.setCancelable(false);
                                    failDialogFragment.show(getSupportFragmentManager());
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MLog.e(throwable);
                            }
                        });
            } else if (canAutoLogin()) {
                doRestartAndGotoMainActivity();
            } else {
                goToLogin();
            }
        }
    }

    /**
     * 可以自动登陆的条件: 保存的密码能够解密
     */
    private boolean canAutoLogin() {
        String password = AlgorithmUtil.MdCipher.decryptString(ConfigBean.getInstance()
                .get("user_password"));
        return (password != null);
    }

    /**
     * get last user uid (最后一次登陆的用户uid)
     *
     * @return
     */
    private String getLastUserId() {
        return ConfigBean.getInstance().get("sys_last_login_uid");
    }

    /**
     * 跳转到登陆界面
     */
    private void goToLogin() {
        // Chooses the face-lock login chooser or the plain login screen; the splash screen
        // finishes either way.
        if (SettingBean.getInstance().isLockFaceEnable()) {
            startActivity(new Intent(this, LoginSelectActivity.class));
        } else {
            LoginActivity.intent(this).start();
        }
        finish();

    }

    /**
     * 重启应用
     */
    public void doRestartAndGotoMainActivity() {
        // Restarts the session for the last user id before opening MainActivity with CLEAR_TOP and
        // the SPLASH origin.
        LoginBean.getInstance().doRestart(getLastUserId());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", MainFromType.SPLASH);
        startActivity(intent);
        finish();
    }

    public void showAdLayout(String title, String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        // ACTIVITY_REQUEST_WEBACTIVITY makes onActivityResult continue navigation after the ad
        // closes.
        startActivityForResult(intent, ACTIVITY_REQUEST_WEBACTIVITY);
    }


    public Activity getActivity() {
        return SplashActivity.this;
    }

    /**
     * Cache entries live under the directory given by FileUtil.getCachePath.
     */
    public File getCacheFile(String name) {
        return new File(FileUtil.getCachePath(SplashActivity.this), name);
    }

    /**
     * Both checks only test for non-empty stored values; decryption is tested later in
     * canAutoLogin.
     */
    public boolean canGotoMain() {
        return !TextUtils.isEmpty(ConfigBean.getInstance().get("sys_last_login_uid")) && !TextUtils
                .isEmpty(ConfigBean.getInstance()
                .get("user_password"));
    }

    private boolean inSplashPage()
    {
        // Starts true, so if the lookup throws, the timer still navigates; otherwise it matches by
        // substring of the current activity's local class name.
        boolean ret = true;
        try {
            ret = ConnectApplication.getInstance().getCurrentActivity().getLocalClassName().contains("SplashActivity");
        } catch (Exception e) {
            MLog.e(e);
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Navigation resumes for any result code the web page returns.
        if (requestCode == ACTIVITY_REQUEST_WEBACTIVITY) {
            //从广告页面返回后继续跳转
            goTo();
        }
    }

    @Override
    public void finish() {
        super.finish();
        MLog.d("SplashActivity finish!");
    }
}

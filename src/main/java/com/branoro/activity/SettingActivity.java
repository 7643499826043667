/*
 * Runs the settings screen: it binds its rows, fills in the current cache size, language and font
 * size, and wires each row to a dialog, an action sheet or another screen. onCreate must bind the
 * views and load the title and language strings before afterViews and addListener run, because
 * both read those fields. Cache measuring and clearing run as RxJava jobs on the io scheduler and
 * hand a byte count back to the main thread, where refreshCache updates the size label. Logout can
 * start from the confirm dialog or from a result returned by SettingAboutActivity; both paths
 * clear the same session state and finish the screen. afterViews and the password-change click
 * build AspectJ join points from static parts filled by the class's static initializer, then pass
 * them to CustomAspect.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.aop.CustomAspect;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.commonui.util.WebHelper;
import com.branoro.events.RefreshHomeUnreadEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.fragment.McDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.utils.ConferenceUtil;
import com.branoro.utils.FontSizeHelper;
import com.branoro.utils.MailUtil;
import com.branoro.widget.ActionSheet;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * 设置界面
 */
public class SettingActivity extends McBaseActivity {
    private static final int BIND_PRIVACY = 2;

    /**
     * Every view field is injected by ButterKnife.bind in onCreate, so each is null until then.
     * afterViews only reads the fields, and the click listeners are attached in addListener.
     */
    @BindView(com.branoro.connect.R.id.setting_account_ll)
    public View settingAccountLayout;

    @BindView(com.branoro.connect.R.id.setting_language_ll)
    public View settingLanguageLayout;

    @BindView(com.branoro.connect.R.id.setting_clear_ll)
    public View settingClearLayout;

    @BindView(com.branoro.connect.R.id.setting_nes_msg_ll)
    public View settingNesMsgLayout;

    @BindView(com.branoro.connect.R.id.setting_modify_password)
    public View settingModifyPassword;

    @BindView(com.branoro.connect.R.id.setting_phone_bind_ll)
    public View settingPhoneBindLl;

    @BindView(com.branoro.connect.R.id.mail_config_ll)
    public View mailConfigLayout;


    /**
     * Written only by refreshCache, which receives byte counts measured on the io thread and shows
     * them as formatted text.
     */
    @BindView(com.branoro.connect.R.id.setting_cache_value)
    TextView settingCacheValue;

    @BindView(com.branoro.connect.R.id.setting_language_value)
    public TextView settingLanguageValue;

    @BindView(com.branoro.connect.R.id.setting_redpack_ll)
    View settingRedPackLayout;

    @BindView(com.branoro.connect.R.id.setting_modify_password_ll)
    View settingModifyPasswordLl;

    @BindView(com.branoro.connect.R.id.setting_modify_phone_num_ll)
    View settingModifyPhoneNumLl;

    @BindView(com.branoro.connect.R.id.setting_share_ll)
    View settingShareLl;

    @BindView(com.branoro.connect.R.id.setting_font_size_ll)
    View settingFontSizeLayout;

    @BindView(com.branoro.connect.R.id.setting_font_size_value)
    TextView settingFontSizeValue;

    /**
     * Its checked state is read from and saved to the ConfigBean key "user_auto_repack". The
     * listener is attached only when a last-login uid is stored.
     */
    @BindView(com.branoro.connect.R.id.setting_redpack_cb)
    CheckBox settingRedPackCheckbox;

    @BindView(com.branoro.connect.R.id.setting_logout)
    View settingLogout;

    @BindView(com.branoro.connect.R.id.setting_about_us_ll)
    View settingAboutUsLayout;

    @BindView(com.branoro.connect.R.id.setting_cache_ll)
    View settingCacheLayout;

    @BindView(com.branoro.connect.R.id.setting_debug_native_ll)
    View settingDebugNativeLayout;

    @BindView(com.branoro.connect.R.id.setting_debug_web_ll)
    View settingDebugWebLayout;

    //保存语言
    public String[] languages;
    //语言对应的位置
    public int indexLan;
    /**
     * The localized action bar title. It is read in onCreate, before afterViews sets it on the
     * custom action bar.
     */
    String settings;
    /**
     * The enum values in declaration order. Row i of the font-size sheet maps to fontSizes[i],
     * because the titles are built from this array in the same order.
     */
    FontSizeHelper.FontSize[] fontSizes = FontSizeHelper.FontSize.values();

    ModuleBean moduleBean;
    ModuleDao moduleDao;

    /**
     * Static join point descriptions, filled once by initJoinPoints when the class loads.
     * afterViews and clickModifyPassword combine them with the current instance and arguments to
     * make a join point for each call.
     */
    private static JoinPoint.StaticPart afterViewsJp = null;
    private static JoinPoint.StaticPart clickModifyPasswordJp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_setting);
        // Binding must come before afterViews and addListener, since both reach the injected views
        // at once.
        ButterKnife.bind(this);
        settings=getString(com.branoro.connect.R.string.settings);
        // Must be loaded before afterViews, because setLanguage indexes this array to fill the
        // language label.
        languages = getResources().getStringArray(com.branoro.connect.R.array.languages);
        afterViews();
        addListener();
    }

    void afterViews() {
        // The join point is created before any setup, so the finally block can hand it to
        // CustomAspect even when a step in the try block throws.
        JoinPoint point = Factory.makeJP(afterViewsJp, this, this);
        try {
            moduleBean=ModuleBean.getInstance(context);
            moduleDao=ModuleDao.getInstance(context);
            getCustomActionBar().setTitle(settings);
            getCustomActionBar().showBottomLine(true);
            // Shows the saved language name. The asynchronous cache-size lookup started next fills
            // its label later, once the io thread has measured the folder.
            setLanguage();

            handleCache();

            settingFontSizeValue.setText(FontSizeHelper.getCurFontSize().fontSizeTagRes);


            // The last uid is compared against the auto_unpack string array. Empty entries are
            // skipped, so a blank entry never matches. Example: with the array {"", "u1"} and uid
            // "u1", the second entry matches and the red-packet row is shown.
            String uid = application.getLastUid();
            String[] arr = context.getResources().getStringArray(com.branoro.connect.R.array.auto_unpack);
            boolean isAutoUnpackUser = false;
            if (arr.length > 0) {
                for (String str : arr) {
                    if (!TextUtils.isEmpty(str) && str.equals(uid)) {
                        isAutoUnpackUser = true;
                        break;
                    }
                }
            }

            settingRedPackLayout.setVisibility(View.GONE);

            settingRedPackLayout.setVisibility(isAutoUnpackUser ? View.VISIBLE : View.GONE);
            // Without a stored login uid the checkbox keeps its default state and gets no
            // listener, so toggling it saves nothing.
            String loginUid =ConfigBean.getInstance().get("sys_last_login_uid");
            if (!TextUtils.isEmpty(loginUid)) {
                settingRedPackCheckbox.setChecked(ConfigBean.getInstance().getBoolean("user_auto_repack"));
                settingRedPackCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ConfigBean.getInstance().config("user_auto_repack", isChecked);
                    }
                });
            }

            // Both the password and the phone rows follow isModifySetting, and their click
            // listeners are attached in addListener whatever the visibility.
            settingModifyPasswordLl.setVisibility(isModifySetting() ? View.VISIBLE : View.GONE);
            settingModifyPhoneNumLl.setVisibility(isModifySetting() ? View.VISIBLE : View.GONE);
            settingShareLl.setVisibility(shareFriend() ? View.VISIBLE : View.GONE);
        } finally {
            // CustomAspect advice after the view setup
            CustomAspect.aspectOf().waveToSettingActivityAfterviews(point);
        }
    }

    /**
     * Maps the saved language code to a row index: simplified Chinese gives 1, Japanese gives 2,
     * and anything else gives 0. The label falls back to languages[0] when the array is shorter
     * than the index. Example: "ja" gives indexLan 2, and with only two entries, 2 >= 2 selects
     * languages[0].
     */
    void setLanguage() {
        String language = LocaleHelper.getLanguage(context);
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), language)) {
            indexLan = 1;
        } else if (TextUtils.equals(Locale.JAPAN.getLanguage(), language)) {
            indexLan = 2;
        } else {
            indexLan = 0;
        }
        //languages数量错误时保护
        settingLanguageValue.setText(indexLan >= languages.length ? languages[0] : languages[indexLan]);
    }


    /**
     * Builds a join point for this call and passes it, cast to ProceedingJoinPoint, to the static
     * advice method. That method never proceeds, so its body is all that a click on either
     * password row does.
     */
    private void clickModifyPassword(Context context) {
        JoinPoint point = Factory.makeJP(clickModifyPasswordJp, this, this, context);
        clickModifyPasswordAdvice(this, context, point, CustomAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final void clickModifyPasswordAdvice(SettingActivity activity, Context context, JoinPoint pjp, CustomAspect aspectInstance, ProceedingJoinPoint aroundClosure) {
        // The target stored in the join point is this activity, and it serves as the context that
        // launches the web page.
        SettingActivity settingActivity= (SettingActivity) aroundClosure.getTarget();
        String url = "https://portal-test.example/out_forgetpsw/index.html";
        // Opens the password page in the untitled web view style through WebHelper's builder.
        // start() launches it.
        WebHelper.intent(settingActivity)
                .from(From.WEB_NO_TITLE)
                .url(url)
                .shareRange(-100)
                .start();

    }

    private void clickModifyPhoneNum(Context context) {
    }

    /**
     * Attaches click handlers to each settings row. Only the mail row depends on a condition: it
     * gets a listener and becomes visible just when UserAppAccessBean reports email access, and
     * otherwise it stays hidden with no listener.
     */
    void addListener() {
        settingCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClearCache();
            }
        });
        settingModifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickModifyPassword(SettingActivity.this);
            }
        });
        settingAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAccount();
            }
        });
        settingNesMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMessage();
            }
        });
        settingAboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAbout();
            }
        });

        if (UserAppAccessBean.getInstance().hasEmailAccess()) {
            mailConfigLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickMailConfig();
                }
            });
            mailConfigLayout.setVisibility(View.VISIBLE);
        } else {
            mailConfigLayout.setVisibility(View.GONE);
        }
        settingLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLanguage();
            }
        });
        settingFontSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFontSize();
            }
        });
        settingLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLogout();
            }
        });
        settingClearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClearMessage();
            }
        });
        settingModifyPasswordLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickModifyPassword(SettingActivity.this);
            }
        });
        settingModifyPhoneNumLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickModifyPhoneNum(SettingActivity.this);
            }
        });
        settingShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed portal page in the untitled web view, using the clicked view's
                // context.
                WebHelper.intent(view.getContext()).from(From.WEB_NO_TITLE)
                        .url("https://share-portal.example/portal/#/").start();
            }
        });


    }

    private boolean isModifySetting() {
        return false;
    }

    private boolean shareFriend() {
        return false;
    }

    /**
     * Clears the cache only after the user confirms. The dialog is shown through McDialogFragment
     * and the support fragment manager rather than by calling show on it directly.
     */
    void clickClearCache() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(com.branoro.connect.R.string.mc_setting_cache)
                .setMessage(com.branoro.connect.R.string.confirm_clear_cache)
                .setPositiveButton(com.melletix.k9.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleClearCache();
                    }
                })
                .setNegativeButton(com.branoro.course.R.string.cancel, null)
                .create();
        McDialogFragment.newInstance(dialog).show(getSupportFragmentManager());
    }

    /**
     * Same confirm pattern as clickClearCache, but the positive button clears chat data as well as
     * cached files.
     */
    void clickClearMessage() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(com.branoro.connect.R.string.mc_setting_clear)
                .setMessage(com.branoro.connect.R.string.confirm_setting_clear)
                .setPositiveButton(com.melletix.k9.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleClearMessage();
                    }
                })
                .setNegativeButton(com.branoro.course.R.string.cancel, null)
                .create();
        McDialogFragment.newInstance(dialog).show(getSupportFragmentManager());
    }

    /**
     * Titles come from each enum constant's fontSizeTagRes string, so the sheet lists the sizes in
     * enum order.
     */
    void clickFontSize() {
        String[] fontSizeTitle = new String[fontSizes.length];
        for (int i = 0; i < fontSizes.length; i++) {
            fontSizeTitle[i] = getString(fontSizes[i].fontSizeTagRes);
        }
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                // Stores the new size first, then logs it and refreshes the label with the chosen
                // size's tag string.
                FontSizeHelper.setCurFontSize(fontSizes[index]);
                MLog.i("SETTING setFontSize:" + fontSizes[index]);
                settingFontSizeValue.setText(fontSizes[index].fontSizeTagRes);
            }
        };
        ActionSheet sheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(fontSizeTitle)
                .setOtherButtonTextColor(0xFF666666)
                .setCancelableOnTouchOutside(true)
                .setListener(listener)
                .build();
        sheet.show();
    }

    void clickAccount() {
        startActivity(new Intent(context, AccountAndSafeActivity.class));
    }

    void clickMessage() {
        startActivity(new Intent(context, SettingMessageActivity.class));
    }

    void clickAbout() {
        // Uses request code 2. onActivityResult does not check the request code; it acts only on
        // the result code and on whether data came back.
        startActivityForResult(new Intent(context, SettingAboutActivity.class), 2);
    }

    void clickMailConfig() {
        // Resetting the mail setup needs a current map user. Without one, the user only sees a
        // toast saying their info could not be loaded.
        if (MapSDK.getCurrentUser() != null) {
            MailUtil.resetMail(this);
        } else {
            ToastBean.getInstance().showToast(com.branoro.connect.R.string.mc_get_user_info_error);
        }
    }

    void clickLanguage() {
        // The sheet rows come from the languages array, so row order must match the index mapping
        // in setLanguage and the switch below: 0 is "en", 1 is "zh", 2 is "ja".
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                // Picking the language already in use does nothing. Example: with indexLan 1
                // (Chinese), tapping row 1 skips the setLocale call, the label change and the
                // event.
                if (indexLan != index) {
                    indexLan = index;
                    switch (indexLan) {
                        case 0:
                            LocaleHelper.setLocale(ConnectApplication.getApp(), "en");
                            break;
                        case 1:
                            LocaleHelper.setLocale(ConnectApplication.getApp(), "zh");
                            break;
                        case 2:
                            LocaleHelper.setLocale(ConnectApplication.getApp(), "ja");
                            break;
                    }
                    settingLanguageValue.setText(languages[index]);
                    // Posted after the locale and label change, so listeners reload their strings
                    // in the new language.
                    EventBus.getDefault().post(new MdEvent.RefreshLanguageEvent());
                }
            }
        };
        ActionSheet sheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(languages)
                .setOtherButtonTextColor(0xFF666666)
                .setCancelableOnTouchOutside(true)
                .setListener(listener)
                .build();
        sheet.show();
    }

    void clickLogout() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(com.branoro.wrap.R.string.sn_dialog_title)
                .setMessage(com.branoro.wrap.R.string.logout_tips)
                .setNegativeButton(com.branoro.course.R.string.cancel, null)
                .setPositiveButton(com.melletix.k9.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading indicator stays up until the logout listener's onSuccess
                        // hides it, just before the screen finishes.
                        showLoading();
                        LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
                            @Override
                            public void onSuccess() {
                                // Cleanup order on success: broadcast LogoutEvent, end the Countly
                                // session, clear the app's mail config, leave any video
                                // conference, then hide the loading indicator and close this
                                // screen.
                                EventBus.getDefault().post(new LogoutEvent());
                                Countly.sharedInstance().logout();
                                ConnectApplication.getInstance().setMailConfig(null);
                                ConferenceUtil.exitVideoConference();
                                hideLoading();
                                finish();
                            }
                        });
                    }
                })
                .create();
        McDialogFragment.newInstance(dialog).show(getSupportFragmentManager());
    }

    void handleClearCache() {
        // The emitted 1 is ignored. It only starts the chain, so the delete in map runs on the io
        // scheduler.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Function<Integer, Long>() {
                    @Override
                    public Long apply(Integer integer) throws Exception {
                        // Deletes first and measures after, so the label shows whatever is left in
                        // the cache folder.
                        handleClearCacheP();
                        return FileUtil.getAllSize(URL.CACHE_PATH);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long fileSize) throws Exception {
                                   // Glide requires clearMemory to run on the main thread, which
                                   // is why it happens here after observeOn rather than in
                                   // handleClearCacheP.
                                   GlideApp.get(SettingActivity.this).clearMemory();
                                   refreshCache(fileSize);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failure anywhere in the chain is only logged, and the cache
                                // label keeps its old value.
                                MLog.e(throwable);
                            }
                        });
    }

    private void handleClearCacheP() {
        // Runs on the io thread. Glide's clearDiskCache must not run on the main thread, so it
        // belongs in this background step.
        FileUtil.deleteFile(URL.CACHE_PATH, false);
        MIMClient.getManager(FileManager.class).clearFileCache();
        GlideApp.get(this).clearDiskCache();
    }

    void handleClearMessage() {
        // Same io-then-main structure as handleClearCache. The main-thread step also tells other
        // screens that the sessions have changed.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Function<Integer, Long>() {
                    @Override
                    public Long apply(Integer integer) throws Exception {
                        handleClearMessageP();
                        return FileUtil.getAllSize(URL.CACHE_PATH);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long fileSize) throws Exception {
                                   // A SessionChangeEvent with a null argument and
                                   // setOnlyMain(true) is posted. Then an unread count of 0 is
                                   // posted to reset the home screen's unread badge.
                                   SessionChangeEvent sessionChangeEvent = new SessionChangeEvent(null);
                                   sessionChangeEvent.setOnlyMain(true);
                                   EventBus.getDefault().post(sessionChangeEvent);
                                   EventBus.getDefault().post(new RefreshHomeUnreadEvent(0));
                                   ToastBean.getInstance().showToast(com.branoro.connect.R.string.success_setting_clear);
                                   refreshCache(fileSize);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MLog.e(throwable);
                            }
                        });
    }

    private void handleClearMessageP() {
        FileUtil.deleteFile(URL.CACHE_PATH, false);
        MIMClient.getManager(FileManager.class).clearFileCache();
        try {
            // A failure while deleting sessions is swallowed, so the message, file and service
            // data below are still cleared.
            MIMClient.getManager(SessionManager.class).delete();
        } catch (Exception e) {

        }
        MessageManager messageManager = MIMClient.getManager(MessageManager.class);
        messageManager.clearAllMessage();
        ServiceBean.getInstance().clearData();
    }

    private void handleCache() {
        // Measures the cache folder off the main thread. bindUntilEvent(DESTROY) drops the result
        // if the activity is destroyed first, so refreshCache never touches views that are gone.
        Flowable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return FileUtil.getAllSize(URL.CACHE_PATH);
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long aLong) {
                                   refreshCache(aLong);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                MLog.e(throwable);
                            }
                        });
    }

    void refreshCache(long fileSize) {
        // FileUtil.convertFileSize turns the raw byte count into display text.
        settingCacheValue.setText(FileUtil.convertFileSize(fileSize));
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // When data is returned, only RESULT_FINISH closes this screen, and no logout happens.
        if (data != null) {
            if (SettingAboutActivity.RESULT_FINISH == resultCode) {
                finish();
            }
        }
        // result code 2 without data: log out
        else if (resultCode == SettingAboutActivity.RESULT_LOGOUT) {
            // The same cleanup sequence as the logout dialog, but with no loading indicator to
            // show or hide.
            LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new LogoutEvent());
                    Countly.sharedInstance().logout();
                    ConnectApplication.getInstance().setMailConfig(null);
                    ConferenceUtil.exitVideoConference();
                    finish();
                }
            });

        }
    }

    static {
        // Runs once when the class loads, so the static join point parts are set before any
        // instance calls afterViews or clickModifyPassword.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // The factory records the source file name and class that the join point signatures refer
        // to.
        Factory factory = new Factory("SettingActivity.java", SettingActivity.class);
        // Each static part describes a method-execution join point whose signature (name,
        // declaring type, parameter types and names, return type) is given as strings.
        afterViewsJp = factory.makeSJP("method-execution", factory.makeMethodSig("0", "afterViews", "com.branoro.activity.SettingActivity", "", "", "", "void"), 137);
        clickModifyPasswordJp = factory.makeSJP("method-execution", factory.makeMethodSig("2", "clickModifyPassword", "com.branoro.activity.SettingActivity", "android.content.Context", "context", "", "void"), 299);
    }
}

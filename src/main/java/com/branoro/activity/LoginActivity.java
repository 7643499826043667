/*
 * Drives the sign-in screen: it binds the form views, pre-fills the last username, draws a row of
 * server-supplied links, checks the input, asks for runtime permissions and then hands the
 * credentials to LoginBean. Login outcomes come back later as AuthEvent or LoginEvent on the main
 * thread. Each handler either opens MainActivity with the LOGIN origin or shows an error dialog.
 * The link row is drawn first from a JSON copy kept in ConfigBean, then redrawn from a network
 * response that also refreshes that copy. IntentBuilder builds the launch intent with optional
 * user, password and code extras, which initExtras reads back before the form is filled.
 */
package com.branoro.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.drarezo.decorate.WebLinkHelperKt;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DiffBean;
import com.branoro.bean.ErrorTipBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.SettingBean;
import com.branoro.bean.SystemBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.DeviceInfoUtil;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.connect.R;
import com.branoro.database.McDatabaseHelper;
import com.branoro.fragment.McDialogFragment;
import com.branoro.glide.GlideApp;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.job.DataEraseJob;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.interceptor.MamLanguageInterceptor;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.map.sdk.rest.result.LoginHref;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.type.LoginType;
import com.branoro.type.MainFromType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.ChatUtil;
import com.branoro.widget.ActionSheet;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.OvalLightShape;

public class LoginActivity extends McBaseActivity {

    /**
     * Request code checked in onActivityResult; any result delivered with it, whatever its
     * resultCode, forwards to MainActivity.
     */
    public static final int LOGIN_REQUEST_FOR_RECOGNIZE = 101;
    /**
     * Extra keys written by IntentBuilder and read by initExtras, so both sides must keep using
     * these same constants.
     */
    private static final String USER_EXTRA = "user";
    private static final String PASSWORD_EXTRA = "password";
    private static final String CODE_EXTRA = "code";
    @BindView(R.id.login_logo)
    ImageView login_logo;
    @BindView(R.id.login_username_et)
    public EditText login_username_et;
    @BindView(R.id.login_user_clear)
    ImageButton login_user_clear;
    @BindView(R.id.login_password_et)
    public EditText login_password_et;
    @BindView(R.id.login_pwd_clear)
    ImageButton login_pwd_clear;
    @BindView(R.id.login_img_code)
    ImageView login_img_code;
    @BindView(R.id.login_code_et)
    EditText login_code_et;
    @BindView(R.id.login_pwd_show)
    ImageButton login_pwd_show;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.login_can_not)
    TextView login_can_not;
    @BindView(R.id.tv_gesture_tips)
    TextView tv_gesture_tips;
    @BindView(R.id.layout_safe_first_recognize)
    View layout_safe_first_recognize;
    @BindView(com.exmidea.R.id.code_layout)
    LinearLayout code_layout;
    @BindView(R.id.login_scrollview)
    ScrollView login_scrollview;
    @BindView(R.id.login_forget_password)
    TextView login_forget_password;
    @BindView(R.id.login_href_left)
    LinearLayout login_href_left;
    @BindView(R.id.login_href_center)
    LinearLayout login_href_center;
    @BindView(R.id.login_href_right)
    LinearLayout login_href_right;
    @BindView(R.id.version)
    TextView version;

    /**
     * Slots indexed by LoginHref.getPosition(): getLoginHref puts the center layout at index 0,
     * the left at 1 and the right at 2, so a link with position 2 lands in login_href_right.
     */
    private LinearLayout[] loginHrefLayouts = new LinearLayout[3];
    /**
     * Credentials and captcha text are seeded from the intent extras. They are overwritten with
     * the field contents on each clickLogin and read later by login() and clickCodeImg.
     */
    public String user;
    private String password;
    /**
     * Index of the current language in action sheet order: 0 English, 1 simplified Chinese, 2
     * Japanese.
     */
    public int mLanguage;
    /**
     * Given this activity in afterViews before calcKeyboardHeight, and used by clickLogin to hide
     * the keyboard before logging in.
     */
    public ChatUtil chatUtil;
    public String[] languages;
    /**
     * A single kept instance, because togglePassword finds the current mode by comparing the
     * EditText's method against this exact object.
     */
    public PasswordTransformationMethod passwordTransformationMethod;
    /**
     * Both built by initFirstChooseRecognizeAnim during afterViews.
     */
    private TranslateAnimation showFirstChooseRecognizeAnim;
    private TranslateAnimation hideFirstChooseRecognizeAnim;
    private String code;
    /**
     * True only until the guide has been shown once; onCreate derives it from the
     * show_first_login_guide config flag.
     */
    private boolean showGuide = false;

    /**
     * Set by showHighLight and read by clickKnown; stays null until a guide is built.
     */
    private HighLight mHighLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Status-bar tinting needs API 21 or later; any exception here is only printed, so the
        // rest of setup still runs.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //由窗口绘制状态栏背景
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(activity.getResources().getColor(R.color.login_status_bar_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views must be bound before initExtras and afterViews. initExtras must run first because
        // fillLastUserData, inside afterViews, reads the user and password it stores.
        ButterKnife.bind(this);
        initExtras();
        afterViews();

        //if first launch
        showGuide = !ConfigBean.getInstance().getBoolean("show_first_login_guide");
    }

    /**
     * Copies only the keys that are present, so a missing extra leaves the matching field
     * unchanged.
     */
    private void initExtras() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.containsKey(USER_EXTRA)) {
                user = extra.getString(USER_EXTRA);
            }
            if (extra.containsKey(PASSWORD_EXTRA)) {
                password = extra.getString(PASSWORD_EXTRA);
            }
            if (extra.containsKey(CODE_EXTRA)) {
                code = extra.getString(CODE_EXTRA);
            }
        }
    }

    /**
     * Wires every listener, chooses the language index, fills the form and starts loading the link
     * row, then ends by checking whether a data erase is pending.
     */
    private void afterViews() {
        chatUtil = new ChatUtil();
        // These strings become the action sheet titles, so their order must match the 0, 1, 2
        // cases in clickChangeLanguage.
        languages = getResources().getStringArray(R.array.languages);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLogin();
            }
        });

        findViewById(R.id.login_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChangeLanguage();
            }
        });
        // Clearing the text fires LoginTextWatcher, which hides the clear button again once the
        // field is empty.
        login_user_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_username_et.setText("");
            }
        });
        login_pwd_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_password_et.setText("");
            }
        });

        login_pwd_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePassword();
            }
        });

        login_img_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCodeImg();
            }
        });

        // One touch handler serves all three fields, and it never consumes the event.
        login_username_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onEditTextTouch(v, event);
            }
        });
        login_password_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onEditTextTouch(v, event);
            }
        });
        login_code_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onEditTextTouch(v, event);
            }
        });

        // Only the username and password fields get a watcher and a focus listener; the code field
        // has no clear button.
        login_username_et.addTextChangedListener(new LoginTextWatcher(login_username_et, login_user_clear));
        login_password_et.addTextChangedListener(new LoginTextWatcher(login_password_et, login_pwd_clear));

        // The icons array is ordered {unfocused, focused}. The hint passed here is put back when
        // focus leaves, because gaining focus blanks it.
        login_username_et.setOnFocusChangeListener(new LoginFocusChange(login_username_et
                , login_user_clear
                , new int[]{R.drawable.ic_user, R.drawable.ic_user_input}, DiffBean.getInstance().getLoginUsernameHint()));
        login_password_et.setOnFocusChangeListener(new LoginFocusChange(login_password_et
                , login_pwd_clear
                , new int[]{R.drawable.ic_pwd_lock, R.drawable.ic_pwd_lock_input}, DiffBean.getInstance().getLoginPasswordHint()));

        chatUtil.setActivity(this);
        chatUtil.calcKeyboardHeight();

        // Clear buttons start hidden; the watcher and the focus listener reveal them when the
        // field has text.
        login_user_clear.setVisibility(View.INVISIBLE);
        login_pwd_clear.setVisibility(View.INVISIBLE);

        // Compares against the bare language codes of the Locale constants ("zh" and "ja"); any
        // other value, English included, maps to 0.
        String language = LocaleHelper.getLanguage(context);
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), language)) {
            mLanguage = 1;
        } else if (TextUtils.equals(Locale.JAPAN.getLanguage(), language)) {
            mLanguage = 2;
        } else {
            mLanguage = 0;
        }

        fillLastUserData();

        // The forgot-password link and the captcha row start hidden, and no other line in this
        // class changes their visibility.
        login_forget_password.setVisibility(View.GONE);
        code_layout.setVisibility(View.GONE);

        // The password starts masked through the stored transformation instance.
        passwordTransformationMethod = new PasswordTransformationMethod();
        login_password_et.setTransformationMethod(passwordTransformationMethod);

        initFirstChooseRecognizeAnim();
        // Version label is the fixed string prefixed with "V".
        version.setText(String.format("V%s", "4.0.38"));
        login_logo.setImageResource(DiffBean.getInstance().getLoginLogo());

        login_username_et.setHint(DiffBean.getInstance().getLoginUsernameHint());
        login_password_et.setHint(DiffBean.getInstance().getLoginPasswordHint());
        // Both calls start asynchronous work; getLoginHref paints the cached row before its
        // request returns.
        getLoginHref();
        checkDataErase();
    }

    /**
     * When DataEraseJob reports the erase enabled, a loading view with the erasing message
     * appears. After 2000 ms, on the main thread's Handler, both scheduleJobImmediately and
     * scheduleJob are called.
     */
    private void checkDataErase() {
        if (DataEraseJob.enable(this)) {
            showLoading(getString(R.string.mc_erasing_data), false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataEraseJob.scheduleJobImmediately();
                    DataEraseJob.scheduleJob();
                }
            },2000);
        }
    }


    /**
     * Builds a fresh Retrofit on every call against the base URL in setting_mam_base_url, with
     * Gson converting bodies and RxJava2 adapting calls.
     */
    public Retrofit provideRetrofit(Context context) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Logging at BODY level is an application interceptor. The map, Stetho and language
        // interceptors are network interceptors, run in the order added.
        builder.addNetworkInterceptor(new MapRestInterceptor()).addNetworkInterceptor(new StethoInterceptor()).addInterceptor(loggingInterceptor).addNetworkInterceptor(new MamLanguageInterceptor());

        OkHttpClient client = builder.build();


        String url = getString(R.string.setting_mam_base_url);

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * Fills the slot array before any drawing, because both the cache path and the network path
     * index into it.
     */
    private void getLoginHref() {
        loginHrefLayouts[0] = login_href_center;
        loginHrefLayouts[1] = login_href_left;
        loginHrefLayouts[2] = login_href_right;

        // Cache first so the row appears without waiting for the network; the network result later
        // replaces it.
        loadLoginHrefCache();

        // Maps the app language to the server's locale by suffix, with en_US when nothing matches.
        // For example, a value ending in "ja" sends ja_JP and one ending in "zh" sends zh_CN.
        String language = LocaleHelper.getLanguage(this);
        String locale;
        if (language.endsWith("ja")) {
            locale = "ja_JP";
        } else if (language.endsWith("zh")) {
            locale = "zh_CN";
        } else if (language.endsWith("VN")) {
            locale = "vi";
        } else if (language.endsWith("it")) {
            locale = "id";
        } else {
            locale = "en_US";
        }


        Retrofit retrofit = provideRetrofit(this);
        MapRestClient restClient = retrofit.create(MapRestClient.class);
        // Unsuccessful results are dropped by the filter, so nothing is redrawn and the stored
        // cache is left as it was.
        restClient.getLoginHref(ConnectApplication.getInstance().getBaseAppKey(), locale)
                .filter(new Predicate<Result<List<LoginHref>>>() {
                    @Override
                    public boolean test(Result<List<LoginHref>> listResult) throws Exception {
                        return listResult.isSuccess();
                    }
                }).map(new Function<Result<List<LoginHref>>, List<LoginHref>>() {

            @Override
            public List apply(Result<List<LoginHref>> listResult) throws Exception {
                // Sorts in place by ascending seq. Seqs 3, 1, 2 are drawn as 1, 2, 3 within their
                // slots, because addLoginHref appends in list order.
                Collections.sort(listResult.getData(), new Comparator<LoginHref>() {
                    @Override
                    public int compare(LoginHref o1, LoginHref o2) {
                        return o1.getSeq() - o2.getSeq();
                    }
                });

                return listResult.getData();
            }
        }).map(new Function<List<LoginHref>, List<LoginHref>>() {
            @Override
            public List<LoginHref> apply(List<LoginHref> loginHrefs) throws Exception {
                // Saves the sorted list as JSON under sys_login_href_cache, the key
                // loadLoginHrefCache reads on the next start.
                ConfigBean.getInstance().config("sys_login_href_cache", new Gson().toJson(loginHrefs));
                return loginHrefs;
            }
        }).subscribeOn(Schedulers.io()).compose(this.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new McObserver<List<LoginHref>>(this) {
            @Override
            public void onSuccess(List<LoginHref> result) throws Exception {
                refreshLoginHref(result);
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }

            // Left empty: failures are only logged through onFailed, with no further reporting.
            @Override
            public void report(Context context, Throwable e) {
            }
        });
    }

    /**
     * Empties all three slots first, so redrawing after the cached pass never duplicates links. A
     * null list leaves the row empty.
     */
    private void refreshLoginHref(final List<LoginHref> loginHrefs) {

        for (int i = 0; i < loginHrefLayouts.length; i++) {
            loginHrefLayouts[i].removeAllViews();
        }
        if (loginHrefs != null) {
            for (LoginHref loginHref : loginHrefs) {
                addLoginHref(loginHref);
            }
        }


    }

    /**
     * Inflates one link entry. The icon is loaded with Glide only when an icon URL is set;
     * otherwise it is hidden so the name stands alone.
     */
    private void addLoginHref(final LoginHref href) {
        View v = View.inflate(this, R.layout.view_login_href, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = v.findViewById(com.branoro.R.id.icon);
        TextView tvHrefName = v.findViewById(R.id.tv_href_name);
        tvHrefName.setText(href.getHrefName());
        if (!TextUtils.isEmpty(href.getIcon())) {
            GlideApp.with(this).load(href.getIcon()).into(icon);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHref(href);
            }
        });

        // getPosition picks the slot: 0 center, 1 left, 2 right; only these three values index the
        // array.
        loginHrefLayouts[href.getPosition()].addView(v);
    }

    /**
     * Opens the link's content through WebLinkHelperKt.toWeb, using this activity as the context.
     */
    public void toHref(LoginHref href) {
        WebLinkHelperKt.toWeb(href.getHrefContent(),this);
    }

    /**
     * Reads the cached JSON on the io scheduler. An empty or absent value is filtered out so
     * nothing is drawn, and parse errors reach the error consumer, which only logs them.
     */
    private void loadLoginHrefCache() {

        Single.just("sys_login_href_cache").map(new Function<String, String>() {
            @Override
            public String apply(String key) throws Exception {
                return ConfigBean.getInstance().get(key, "");
            }
        })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) throws Exception {
                        return !TextUtils.isEmpty(s);
                    }
                }).map(new Function<String, List<LoginHref>>() {
            @Override
            public List<LoginHref> apply(String s) throws Exception {
                // TypeToken keeps the generic List<LoginHref> type, so Gson builds LoginHref
                // elements rather than maps.
                Type type = new TypeToken<List<LoginHref>>() {
                }.getType();
                return new Gson().fromJson(s, type);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<LoginHref>>() {
            @Override
            public void accept(List<LoginHref> loginHrefs) throws Exception {

                refreshLoginHref(loginHrefs);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        });
    }

    /**
     * Both animations move only vertically, by a fraction of the view's own height, over 250 ms.
     * Show slides from 1.0 (one full height below) up to 0, and hide goes from 0 down to 1.0.
     */
    private void initFirstChooseRecognizeAnim() {
        showFirstChooseRecognizeAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showFirstChooseRecognizeAnim.setDuration(250);

        hideFirstChooseRecognizeAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

        hideFirstChooseRecognizeAnim.setDuration(250);
    }

    /**
     * 填充上一次登陆的用户数据，焦点会停留在密码输入框，供用户对密码进行修改
     */
    private void fillLastUserData() {
        // A username from the intent extras wins; the saved last username is used only when the
        // extras gave none.
        if (TextUtils.isEmpty(this.user))
            this.user = ConfigBean.getInstance().get("sys_last_login_page_username");
        if (!TextUtils.isEmpty(this.user)) {
            login_username_et.setText(this.user);
            if (!TextUtils.isEmpty(this.password)) {
                login_password_et.setText(this.password);
            } else {
                login_password_et.setText("");
            }
            // A username of only spaces, such as "  ", passes the emptiness check above but is
            // cleared here, and focus goes to the username field instead.
            if (this.user.trim().length() > 0) {
                login_password_et.requestFocus();
            } else {
                login_username_et.setText("");
                login_username_et.requestFocus();
            }
            // Places the cursor after any pre-filled password.
            login_password_et.setSelection(login_password_et.length());
        } else {
            login_username_et.requestFocus();
            login_username_et.setText("");
            login_password_et.setText("");
        }
    }

    /**
     * Reads all three fields into the shared state and stops if checkInputLegal fails. Otherwise
     * it asks for storage, phone-state and location permissions; login() runs only when the
     * request reports granted, and any other answer shows the settings prompt.
     */
    public void clickLogin() {
        user = this.login_username_et.getText().toString();
        password = this.login_password_et.getText().toString();
        code = this.login_code_et.getText().toString();
        if (checkInputLegal(this.user, this.password)) {
            // Saved before permissions are asked, so even a denied attempt pre-fills the username
            // next time.
            ConfigBean.getInstance().config("sys_last_login_page_username", user);
            RxPermissionsUtils.request(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            )
                    .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                chatUtil.hideKeyboard(LoginActivity.this);
                                login();
                            } else {
                                showPermissions();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(throwable);
                        }
                    });
        }
    }

    /**
     * 校验输入的用户，密码
     */
    private boolean checkInputLegal(String user, String password) {
        // Checks in order and reports only the first failure: empty username, empty password, then
        // a password under 4 characters. For example, "abc" fails while "abcd" passes.
        boolean legal = false;
        if (TextUtils.isEmpty(user)) {
            showErrorDialog(getString(R.string.login_username_cannot_be_empty));
        } else if (TextUtils.isEmpty(password)) {
            showErrorDialog(getString(R.string.login_password_cannot_be_empty));
        } else if (password.length() < 4) {
            showErrorDialog(getString(R.string.login_password_short));
        } else {
            legal = true;
        }
        return legal;
    }

    /**
     * Waits 100 ms before logging in. closeDb runs as the chain subscribes, so the previous
     * database and service state are torn down before doLogin. The outcome is not returned here;
     * it arrives later through the onEvent handlers.
     */
    private void login() {

        Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                closeDb();
            }
        }).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {

                // A missing or blank device id, such as "   ", is handled like a denied permission
                // and stops before showLoading.
                String deviceId = DeviceInfoUtil.getDeviceId(context);
                if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceId.trim())) {
                    showPermissions();
                    return;
                }

                // The loading view stays up until one of the onEvent handlers hides it.
                showLoading();
                LoginBean.getInstance().doLogin(user, password);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        });

    }

    /**
     * Each step has its own try, so a failure while clearing the database still lets ServiceBean
     * log out.
     */
    private void closeDb() {
        try {
            McDatabaseHelper.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ServiceBean.doLogout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Its positive button hands off to
     * AppUtil.startInstalledAppDetailsActivity, and cancel only closes it.
     */
    public void showPermissions() {
        AlertDialog permissionDialog = new AlertDialog.Builder(this)
                .setTitle(com.branoro.wrap.R.string.mc_permissions_title)
                .setMessage(AppUtil.getPermissionsAskMsg())
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtil.startInstalledAppDetailsActivity(LoginActivity.this);
                    }
                })
                .setNegativeButton(com.branoro.course.R.string.cancel, null)
                .setCancelable(false)
                .create();

        if (permissionDialog != null) {
            McDialogFragment failDialogFragment = McDialogFragment.newInstance(permissionDialog);
            failDialogFragment.setCancelable(false);
            failDialogFragment.show(getSupportFragmentManager());
        }
    }

    /**
     * Picking the language already in use does nothing. Another index is stored, the locale is set
     * to en, zh or ja, and this screen is started again.
     */
    private void clickChangeLanguage() {
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                if (mLanguage != index) {
                    mLanguage = index;
                    switch (mLanguage) {
                        case 0:
                            LocaleHelper.setLocale(LoginActivity.this, "en");
                            break;
                        case 1:
                            LocaleHelper.setLocale(LoginActivity.this, "zh");
                            break;

                        case 2:
                            LocaleHelper.setLocale(LoginActivity.this, "ja");
                            break;
                    }
                    // Restart so the new locale takes effect. flags() replaces the CLEAR_TOP flag
                    // the builder sets by default, so only NEW_TASK and CLEAR_TASK are applied.
                    intent(LoginActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();

                    // The overridden finish() starts LoginSelectActivity when face lock is on, so
                    // finish is skipped in that case after the restart.
                    if (!SettingBean.getInstance().isLockFaceEnable()) {
                        finish();
                    }
                }
            }
        };


        // Cancel and outside taps close the sheet without calling onOtherButtonClick, so the
        // language stays unchanged.
        ActionSheet sheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(languages)
                .setCancelableOnTouchOutside(true)
                .setListener(listener).build();
        sheet.show();
    }

    /**
     * Switches between masked and plain text by swapping the transformation, and the icon shows
     * the new state. Resetting the selection keeps the cursor at the end after each swap.
     */
    private void togglePassword() {
        if (login_password_et.getTransformationMethod() == passwordTransformationMethod) {
            login_pwd_show.setImageResource(R.drawable.ic_visible);
            login_password_et.setTransformationMethod(null);
            login_password_et.setSelection(login_password_et.getEditableText().length());
        } else {
            login_pwd_show.setImageResource(R.drawable.ic_invisible);
            login_password_et.setTransformationMethod(passwordTransformationMethod);
            login_password_et.setSelection(login_password_et.getEditableText().length());
        }
    }

    /**
     * On finger-up over any of the three form fields, a scroll is scheduled. Returning false lets
     * the EditText still take focus and place its cursor.
     */
    private boolean onEditTextTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.login_username_et ||
                        v.getId() == R.id.login_password_et ||
                        v.getId() == R.id.login_code_et) {
                    changeScrollView();
                }
                break;
        }
        return false;
    }

    /**
     * After 500 ms, smooth-scrolls toward a y equal to the ScrollView's own height, which
     * ScrollView clamps to its maximum, so it lands at the bottom. It is bound until DESTROY, so
     * no scroll runs on a destroyed screen.
     */
    private void changeScrollView() {

        Observable.timer(500, TimeUnit.MILLISECONDS).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                login_scrollview.smoothScrollTo(0, login_scrollview.getHeight());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        });

    }

    // 获取图片验证码
    private void clickCodeImg() {

        // Fetches the captcha image on the io scheduler and shows it on the main thread; the
        // subscription is handed to addDisposable.
        addDisposable(Flowable.fromCallable(new Callable<Drawable>() {

            @Override
            public Drawable call() throws Exception {


                // The username inserted here is the user field, which holds the value from the
                // pre-fill or the last clickLogin, not the live text.
                String tokenUrl = String.format("/user/captcha?username=%s&appKey=YOUR_APP_KEY&imageWidth=500&imageHeight=200", user);

                return SystemBean.getInstance().downloadUrl(tokenUrl);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Drawable>() {
            @Override
            public void accept(Drawable drawable) throws Exception {
                login_img_code.setImageDrawable(drawable);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The failure toast text is written inline rather than taken from a string
                // resource.
                ToastBean.getInstance().showToast("刷新验证码失败");
            }
        }));

    }

    /**
     * Shows the field's clear button whenever it has text and hides it when empty, on every
     * change, including programmatic setText calls.
     */
    private class LoginTextWatcher implements TextWatcher {

        private View view;
        private int id;
        private ImageButton clear;

        public LoginTextWatcher(View view, ImageButton clear) {
            this.view = view;
            this.id = view.getId();
            this.clear = clear;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                clear.setVisibility(View.INVISIBLE);
            } else {
                clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Ignores resultCode and data: any result for LOGIN_REQUEST_FOR_RECOGNIZE opens MainActivity
     * with the LOGIN origin and closes this screen. Other request codes are not passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_REQUEST_FOR_RECOGNIZE) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("from", MainFromType.LOGIN);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sticky delivery hands over an AuthEvent posted before registration. Main-thread delivery
     * allows the dialog and navigation calls below.
     */
    @Subscribe(priority = 6, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AuthEvent authEvent) {
        switch (authEvent.getAuthType()) {
            case LOGIN_SUCCESS: {
                // Success hides loading, starts MainActivity in a new task with the LOGIN origin,
                // then finishes this screen.
                hideLoading();

                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", MainFromType.LOGIN);
                startActivity(intent);
                finish();
            }
            break;
            // Failed login and KICKED share handling, including application.clearData().
            // NETWORK_ERROR and CONNECT_FAILED keep the data, and CONNECT_FAILED also disconnects
            // the IM client. Any other type is only logged below.
            case LOGIN_FAILED:
            case KICKED:
                hideLoading();
                showErrorDialog(ErrorTipBean.getAuthErrMsg(authEvent));
                application.clearData();
                break;
            case NETWORK_ERROR:
                hideLoading();
                showErrorDialog(getString(R.string.mc_tip_net_unavailable));
                break;
            case CONNECT_FAILED:
                hideLoading();
                MIMClient.disconnect();
                showErrorDialog(getString(R.string.mc_tip_net_connect_server_error));
                break;
        }
        MLog.d("Login#onEvent " + authEvent.getAuthType().name());
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public void showErrorDialog(int msgResid) {
        showErrorDialog(getString(msgResid));
    }

    /**
     * Always logs the message. The dialog appears only while the activity is resumed, so errors
     * arriving in the background are only logged.
     */
    public void showErrorDialog(String msg) {

        MLog.e("error:" + msg);
        if (!isResumedState()) {
            return;
        }
        AlertDialog errorDialog = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(com.melletix.k9.R.string.ok, null)
                .setCancelable(false)
                .create();

        McDialogFragment errorFragment = McDialogFragment.newInstance(errorDialog);
        errorFragment.setCancelable(false);
        errorFragment.show(getSupportFragmentManager());
    }

    /**
     * Swaps the field's left icon and its hint as focus moves.
     */
    private class LoginFocusChange implements View.OnFocusChangeListener {

        private EditText editText;
        private ImageButton clearBtn;
        private int[] icons;
        private int hint;

        public LoginFocusChange(EditText editText, ImageButton clearBtn, int[] icons, int hint) {
            this.editText = editText;
            this.clearBtn = clearBtn;
            this.icons = icons;
            this.hint = hint;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // When focused, the clear button shows only if there is text, the focused icon is set
            // and the hint is blanked. When unfocused, the clear button hides even with text
            // present, the plain icon returns and the hint is restored.
            if (hasFocus) {
                String result = editText.getText().toString();
                if (result.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                }
                editText.setCompoundDrawablesWithIntrinsicBounds(icons[1], 0, 0, 0);
                editText.setHint("");
            } else {
                clearBtn.setVisibility(View.INVISIBLE);
                editText.setCompoundDrawablesWithIntrinsicBounds(icons[0], 0, 0, 0);
                editText.setHint(hint);
            }
        }
    }


    /**
     * 第一次引导
     */
    public void showHighLight() {
        // Returns early after the first showing. The flag is saved before display, so the guide
        // appears only once even if it is closed early.
        if (!showGuide)
            return;

        ConfigBean.getInstance().config("show_first_login_guide", true);
        // Looks up new_staff by name at runtime; getIdentifier yields 0 when no such id exists in
        // the package.
        int id = getResources().getIdentifier("new_staff"
                , "id", getPackageName());

        // Shows two steps in order, each with an oval highlight. The guide stays until clickKnown
        // removes it, because autoRemove is off and touches are intercepted.
        mHighLight = new HighLight(this).
                autoRemove(false)
                .intercept(true)
                .enableNext()

                .addHighLight(id,
                        R.layout.layout_new_staff_tips,
                        new OnBaseCallback() {

                            @Override
                            public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // Centers a 300 dp wide tip on the target. At density 2 the width
                                // is 600 px, so leftMargin is the target's center x minus 300 and
                                // topMargin is 300 px above the target's top.
                                int width = ScreenUtil.dip2px(LoginActivity.this, 300);
                                marginInfo.leftMargin = rectF.right - rectF.width() / 2 - width / 2.0f;
                                marginInfo.topMargin = rectF.top - width / 2.0f;
                            }
                        }, new OvalLightShape(0, 0, 15))


                .addHighLight(R.id.login_can_not,
                        R.layout.layout_forget_password_tips,
                        new OnBaseCallback() {
                            @Override
                            public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // The forgot-password tip starts at the target's right edge and is
                                // raised by the target's height plus the supplied bottom margin.
                                marginInfo.leftMargin = rectF.right;
                                marginInfo.bottomMargin = rectF.height() + bottomMargin;
                            }
                        }, new OvalLightShape(0, 0, 15))
        ;

        mHighLight.show();
    }

    /**
     * 引导提示：显示下一步，或关闭引导
     */
    public void clickKnown(View view) {
        // Null until showHighLight builds a guide, so the call does nothing before then.
        if (mHighLight != null) {

            if (mHighLight.isShowing() && mHighLight.isNext()) {
                mHighLight.next();
            } else {
                mHighLight.remove();
            }
        }
    }

    /**
     * 创建Intent参见 {@link  IntentBuilder}
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * LoginActivity Intent builder
     */
    public static class IntentBuilder {

        private Intent intent;
        private Context context;

        /**
         * Every intent starts with FLAG_ACTIVITY_CLEAR_TOP, so starting it closes any activities
         * above an existing instance of this screen in the task.
         */
        private IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, LoginActivity.class);
            this.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }


        public IntentBuilder user(String user) {
            this.intent.putExtra(USER_EXTRA, user);
            return this;
        }

        public IntentBuilder password(String password) {
            this.intent.putExtra(PASSWORD_EXTRA, password);
            return this;
        }

        public IntentBuilder code(String code) {
            this.intent.putExtra(CODE_EXTRA, code);
            return this;
        }

        /**
         * To keep CLEAR_TOP, include it in the value passed here.
         */
        public IntentBuilder flags(int flags) {
            this.intent.setFlags(flags);
            return this;
        }

        /**
         * Starts from the context given to intent(); a non-activity context needs NEW_TASK among
         * the flags.
         */
        public void start() {
            context.startActivity(intent);
        }

        /**
         * Returns the live intent, so later builder calls still change it.
         */
        public Intent get() {
            return intent;
        }
    }

    /**
     * Acts only when LoginBean.loginType is MAM; for any other login type the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (LoginBean.loginType == LoginType.MAM) {
            hideLoading();
            if (event.getState() == MdEvent.Status.Success) {
                try {
                    // A MapSDK init failure is only printed, and navigation to MainActivity still
                    // goes ahead.
                    MapSDK.init(getString(R.string.setting_mam_base_url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("from", MainFromType.LOGIN);
                startActivity(intent);
                finish();
            } else if (!TextUtils.isEmpty(event.getMsg())) {
                showErrorDialog(event.getMsg());
            } else {
                showErrorDialog(com.branoro.wrap.R.string.error_login_failed);
            }
        }
    }

    /**
     * Every finish, including the ones after a successful login, opens LoginSelectActivity with a
     * left slide when face lock is enabled.
     */
    @Override
    public void finish() {
        super.finish();
        if (SettingBean.getInstance().isLockFaceEnable()) {
            startActivity(new Intent(context, LoginSelectActivity.class));
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }
}

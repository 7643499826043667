/*
 * Hosts a Cordova WebView that shows one of four things, chosen by `from`: a downloaded local
 * module found by identifier, an ordinary web page, a wallet page fetched by GET or POST, or a
 * debug module copied from storage. onCreate builds the WebView and the UI, but loading waits
 * until a sticky WebServiceConnectEvent hands over the remote module, application, analytics and
 * plugin interfaces; afterViews then branches on `from`. For modules, the identifier is looked up,
 * widgets are refreshed when needed, and the module is downloaded or updated, with progress
 * arriving as EventBus events before its local file is loaded. Navigations pass through
 * overrideUrlLoading for custom links and through fillInUrl for token, username and language
 * injection, and a JavaScript probe gathers page metadata for the share screen. App update checks,
 * download progress and APK installation are driven by EventBus events as well.
 */
package com.branoro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.branoro.ConnectApplication;
import com.branoro.IApplication;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileCopeTool;
import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.URLParser;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.actionbar.CustomActionBar;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.DialogUtil;
import com.branoro.commonui.widget.RadialProgressWidget;
import com.branoro.events.OpenWebviewEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdateAppEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.map.sdk.plugin.MideaCommonListener;
import com.branoro.map.sdk.rest.result.CheckUpdate;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.web.ICountly;
import com.branoro.web.IModule;
import com.branoro.web.IPlugin;
import com.branoro.web.WebAidlManger;
import com.branoro.web.WebServiceConnectEvent;
import com.branoro.web.cb.IAfterGetWidgets;
import com.branoro.widget.MySeekBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OutCcsModuleWebActivity extends MideaCordovaActivity implements MideaCommonListener {
    /**
     * Script that clickMore runs in the page: it reads meta tags named title, description,
     * shareRange and loading, the href of a link with rel "shortcut icon", and the content of the
     * first head element with class wxUrl, and returns them as a JSON string. document.title
     * always replaces any meta title. A page with no shareRange meta reports the string '-1', and
     * a shareRange meta with empty content reports -1; handlerJsResult treats both as "not
     * specified".
     */
    private static final String      jsStr       =
        "(function() {\n" + "    var metaArray = document.head.getElementsByTagName('meta'),\n"
            + "    linkArray = document.head.getElementsByTagName('link'),\n"
            + "    obj = {\n" + "        title: '',\n" + "        description: '',\n"
            + "        shareRange: '-1',\n" + "        loading: '',\n"
            + "        title: '',\n" + "        shortcutIcon: '',\n"
            + "        wxUrl: ''\n" + "    };\n"
            + "    for (var i = 0; i < metaArray.length; i++) {\n"
            + "        if (metaArray[i].getAttribute('name') == 'title' || metaArray[i].getAttribute('name') == 'title') {\n"
            + "            obj.title = metaArray[i].getAttribute('content');\n"
            + "        } "
            + "else if (metaArray[i].getAttribute('name') == 'description') {\n"
            + "            obj.description = metaArray[i].getAttribute('content');\n"
            + "        } else if (metaArray[i].getAttribute('name') == 'shareRange') {\n"
            + "           if(metaArray[i].getAttribute('content'))\n"
            + "               obj.shareRange = metaArray[i].getAttribute('content');\n"
            + "           else\n"
            + "               obj.shareRange = -1;\n"
            + "        } else if(metaArray[i].getAttribute('name') == 'loading') {\n"
            + "               obj.loading = metaArray[i].getAttribute('content');\n"
            + "       } \n"
            + "    }\n"
            + "    for (var i = 0; i < linkArray.length; i++) {\n"
            + "        if (linkArray[i].getAttribute('rel') == 'shortcut icon') {\n"
            + "            obj.shortcutIcon = linkArray[i].getAttribute('href');\n"
            + "        }\n" + "    }\n"
            + "    obj.title = document.title;"
            + "    if(document.head.getElementsByClassName('wxUrl')&&document.head.getElementsByClassName('wxUrl')[0]){"
            + "    obj.wxUrl = document.head.getElementsByClassName('wxUrl')[0].getAttribute('content');"
            + "}"
            + "    return JSON.stringify(obj);\n"
            + "})();\n";
    /**
     * Created at the end of onCreate; its registration with EventBus is what eventually starts
     * afterViews.
     */
    private                 AfterViews       afterObj;
    @BindView(com.branoro.R.id.container)
    RelativeLayout           container;
    private                 String           content;
    private                 String           defTitle;
    @BindView(com.branoro.connect.R.id.drag_layout)
    FrameLayout    drag_layout;
    @BindView(com.branoro.connect.R.id.goback_iv)
    ImageView      goback_iv;
    /**
     * Must be supplied through the "h5WalletInfo" extra when from is WEB_WALLET, because
     * loadUrlWeb dereferences it on that path without a null check.
     */
    private                 H5WalletInfo     h5WalletInfo;
    /**
     * These four service interfaces stay null until AfterViews receives WebServiceConnectEvent, so
     * any code that calls them has to run after that event.
     */
    private                 IApplication     iApplication;
    private                 ICountly         iCountly;
    private                 IModule          iModule;
    private                 IPlugin          iPlugin;
    private                 String           identifier;
    private                 String           imageUrl;
    /**
     * When true and the module already exists in the local database, handleLoadModule skips the
     * widget refresh and calls loadModule directly.
     */
    private                 boolean          isFromChainWork;
    /**
     * Set once loadModuleWebInit has loaded a module file; finish() relies on it to send the
     * matching logout analytics event.
     */
    private                 boolean          isLoad;
    @BindView(com.branoro.connect.R.id.loading_img)
    ImageView      loading_img;
    @BindView(com.chad.library.R.id.loading_progress)
    MySeekBar      loading_progress;
    @BindView(com.branoro.connect.R.id.loading_tv)
    TextView       loading_tv;
    Dialog mProgressDialog;
    private                 ModuleInfo                moduleInfo;
    @BindView(com.branoro.connect.R.id.progress_bar)
    ProgressBar progress_bar;
    private                 boolean               shareFlag;
    private                 String                sharePageTitle;
    /**
     * Nullable. A positive value marks a service page: the back arrow walks history instead of
     * finishing, and onPageFinished injects the app key and sid. It can come from the intent, from
     * a sid query parameter seen by fillInUrl, or from restored state, which turns an absent value
     * into 0.
     */
    private                 Integer               sid;
    private                 String                title;
    private                 String                titleWeb;
    private                 String                url;
    private                 SystemWebView         webView;
    private                 String                wxUrl;
    /**
     * Selects the load path in afterViews and the back-arrow behaviour. A null value in the intent
     * is reset to MAIN.
     */
    private                 From                  from           = From.MAIN;
    /**
     * -2 means neither the intent nor the page has set a range. handlerJsResult turns it into 1
     * when the page reports -1, and the values -1 and 0 suppress the share screen.
     */
    private                 int                   shareRange     = -2;
    private                 UserAgentType         userAgentType  = UserAgentType.Unknown;
    /**
     * Set by onPageFinished. Until then clickMore only shows a loading toast and does not run
     * jsStr.
     */
    private                 boolean               hasLoaded      = false;
    /**
     * Format pattern whose %1$d takes a percentage; callers append "%" after formatting, so
     * passing 45 ends in "45%".
     */
    private                 String                loading_text   = "资源加载中%1$d";
    private                 boolean               ignoreSslError = false;
    private                 boolean               showSslErrorDialog = true, showRootDialog = true;

    /**
     * 弹出升级窗口是否展示
     */
    private boolean isUpdateDialogShow = false;

    @Override
    @RequiresApi(api = 21)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");

        // The layout must be set before ButterKnife.bind, because binding looks up the annotated
        // views in it.
        setContentView(com.branoro.connect.R.layout.activity_out_ccs_module_web);
        ButterKnife.bind(this);
        // Extras are read first because the back-arrow listener and later load steps depend on
        // from, url and sid.
        getIntentExtras();
        getCustomActionBar().setActionBarListener(new CustomActionBar.ActionBarClickListener() {
            @Override
            public void leftClick() {
                // For web sources, a service page (positive sid, or a url containing "corp") walks
                // WebView history and other pages finish at once. MAIN and DEBUG always walk
                // history, and goBack exits when no history is left.
                switch (from) {
                    case WEB:
                    case WEB_WALLET:
                    case WEB_NO_TITLE:
                        boolean isServiceNo =
                            (sid != null && sid > 0)
                                || (!TextUtils.isEmpty(url) && url.contains("corp"));
                        if (isServiceNo) {
                            goBack();
                        } else {
                            finish();
                        }
                        break;
                    default:// MAIN DEBUG
                        goBack();
                }
            }
        });
        hideTitle();
        // super.init() creates the Cordova appView, so it must run before appView.getView() on the
        // next line.
        super.init();
        webView = ((SystemWebView) appView.getView());
        // The view stays hidden until a load path reveals it: loadUrlWeb, loadDebugWeb, an
        // OpenWebviewEvent, or the chain-work shortcut.
        webView.setVisibility(View.INVISIBLE);
        // Both clients wrap the Cordova parent engine and call super, so Cordova's own handling
        // still runs around the overrides.
        webView.setWebViewClient(new MyWebViewClient(webView.getParentEngine()));
        webView.setWebChromeClient(new MyWebChromeClient(webView.getParentEngine()));

        // Hardware layer on API 19 and above, software layer below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        container.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        settings.setGeolocationDatabasePath(context.getFilesDir().getPath());
        // The agent type's template receives the app version name and the current language code,
        // and the result is appended to the default user agent after a fixed marker so pages can
        // recognise the app.
        String type = String.format(userAgentType.getAgent(), SystemUtil.getVersionName(context), SystemUtil.getCurrentLocale(this).getLanguage());
        String agent = settings.getUserAgentString() + String.format("/mideaConnect %s", type);
        MLog.d("ModuleWebActivity#UserAgent : %s", agent);
        settings.setUserAgentString(agent);


        // 19及以上自动加载图片,以下在页面加载完成后再加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//启用WebView混合模式
        }

        // The floating back button is drawn half transparent, and tapping it ends the activity
        // through endActivity.
        goback_iv.setAlpha(0.5f);
        goback_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                endActivity();
            }
        });
        (((View) loading_tv.getParent())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading area retries the module load. handleLoadModule disables the
                // area, and reLoading re-enables it after a failed lookup.
                handleLoadModule(identifier);
            }
        });

        // Because WebServiceConnectEvent is posted sticky, EventBus delivers it right after
        // registration if the service is already connected, and otherwise when the connection is
        // made.
        afterObj = new AfterViews();
    }

    /**
     * Runs from AfterViews after the four service interfaces are assigned, so iPlugin is non-null
     * here. A RemoteException from initScan is only printed, and loading continues.
     */
    private synchronized void afterViews() {
        try {
            iPlugin.initScan(identifier);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        switch (from) {
            case WEB:
            case WEB_WALLET:
            case WEB_NO_TITLE:
                if (!TextUtils.isEmpty(url) && !url.contains("http") && !url.contains("https") && !url.contains("ftp") && !url.startsWith("file://")) {
                    url = "http://" + url;
                }
                loadUrlWeb();
                break;
            case MAIN:
                if (TextUtils.isEmpty(identifier)) {// 如果identifier为空
                    // 则去url中寻找module的参数
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            // The identifier is taken from the url's extras JSON. If parsing fails
                            // it stays empty, and handleLoadModule then shows a toast and
                            // finishes.
                            identifier = new JSONObject(iPlugin.getUrlExtras(url)).optString("mc_widget_identifier");
                        } catch (JSONException | RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                handleLoadModule(identifier);
                break;
            case DEBUG:
                loadDebugWeb(identifier);
                break;
        }
        // For three fixed module identifiers, the download listener is replaced with one that does
        // nothing, so downloads started from those pages are dropped.
        if (isSpecialWeb(identifier)) {
            setSpecialDownloadListener();
        }
    }

    /**
     * Each field changes only when its key is present, so unset keys keep the field defaults. sid
     * is read as a Serializable Integer and stays null when absent.
     */
    private void getIntentExtras() {
        final Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.containsKey("identifier")) identifier = extra.getString("identifier");
            if (extra.containsKey("from")) {
                from = (From) extra.getSerializable("from");
                if (from == null) from = From.MAIN;
            }
            if (extra.containsKey("url")) url = extra.getString("url");
            if (extra.containsKey("title")) title = extra.getString("title");
            if (extra.containsKey("content")) content = extra.getString("content");
            if (extra.containsKey("imageUrl")) imageUrl = extra.getString("imageUrl");
            if (extra.containsKey("defTitle")) defTitle = extra.getString("defTitle");
            if (extra.containsKey("shareRange"))
                shareRange = extra.getInt("shareRange");
            if (extra.containsKey("sid")) sid = (Integer) extra.getSerializable("sid");
            if (extra.containsKey("isFromChainWork")) {
                isFromChainWork = extra.getBoolean("isFromChainWork");
            }
            if (extra.containsKey("shareFlag")) shareFlag = extra.getBoolean("shareFlag");
            if (extra.containsKey("sharePageTitle")) sharePageTitle = extra.getString("sharePageTitle");
            if (extra.containsKey("h5WalletInfo")) h5WalletInfo = extra.getParcelable("h5WalletInfo");
            if (extra.containsKey("userAgent"))
                userAgentType = (UserAgentType) extra.getSerializable("userAgent");
        }
    }

    /**
     * Runs as the evaluateJavascript callback, which hands back the script's string result as a
     * JSON string literal. Escaped quotes are therefore unescaped and the outer quotes stripped
     * before parsing, turning "{\"title\":\"A\"}" into {"title":"A"}.
     */
    public void handlerJsResult(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                try {
                    str = str.replace("\\\"", "\"");
                    str = str.substring(1, str.length() - 1);
                    JSONObject jsonObject = new JSONObject(str);

                    int loading = jsonObject.optInt("loading");
                    // The page says it is not ready. Returning here still runs the finally block,
                    // so share() is still called unless shareRange is -1 or 0.
                    if (loading == 1) {
                        ToastBean.getInstance().showToast(com.branoro.map.R.string.loading);
                        return;
                    }
                    wxUrl = jsonObject.optString("wxUrl");
                    if (!TextUtils.isEmpty(jsonObject.optString("title"))) {
                        title = jsonObject.optString("title");
                    }
                    if (!TextUtils.isEmpty(jsonObject.optString("description"))) {
                        content = jsonObject.optString("description");
                    }
                    if (!TextUtils.isEmpty(jsonObject.optString("shortcutIcon"))) {
                        imageUrl = jsonObject.optString("shortcutIcon");
                    }
                    // optInt turns the script's '-1' default into -1. A page value other than -1
                    // always wins. Otherwise an unset range (-2) becomes 1, and a value from the
                    // intent is kept. With no intent value and no meta, -2 becomes 1 and sharing
                    // proceeds.
                    if (jsonObject.optInt("shareRange") != -1) {
                        shareRange = jsonObject.optInt("shareRange");
                    } else if (shareRange == -2) {
                        shareRange = 1;
                    }
                    // -1 and 0 mean sharing is disabled. The early return skips the title
                    // fallbacks, and the guard in finally also skips share().
                    if (shareRange == -1 || shareRange == 0)
                        return;
                    if (TextUtils.isEmpty(title)) {
                        title = webView.getTitle();
                    }
                    // Unless this is a service page (sid set and url containing "corp"), the title
                    // is reset to the page's own title field, replacing both the intent title and
                    // the WebView fallback.
                    if (sid == null || (!TextUtils.isEmpty(url) && !url.contains("corp"))) {
                        title = jsonObject.optString("title");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if(shareRange != -1 && shareRange != 0)
                        share();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Share entry point. evaluateJavascript exists only from API 19, so older devices get a
     * "coming soon" toast instead.
     */
    private void clickMore() {
        if (!hasLoaded) {
            ToastBean.getInstance().showToast(com.branoro.map.R.string.loading);
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(jsStr, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        handlerJsResult(s);
                    }
                });
            } else {
                ToastBean.getInstance().showToast("即将支持..");
            }
        }
    }

    /**
     * Opens the share screen by an action name built from the package name, using request code
     * 101, which onActivityResult ignores. sid is sent as text, so 42 becomes "42". If reading the
     * live WebView URL throws, the same intent is sent with the stored url instead.
     */
    private void share() {
        try {
            Intent intent = new Intent(getPackageName() + ".ShareActivity");
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("url", webView.getUrl());
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("wxUrl", wxUrl);
            intent.putExtra("sid", "" + sid);
            intent.putExtra("sharePageTitle", sharePageTitle);
            intent.putExtra("shareRange", shareRange);
            startActivityForResult(intent, 101);
            // Passing 0 and 0 turns off the transition animation so the share screen appears
            // immediately.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            Intent intent = new Intent(getPackageName() + ".ShareActivity");
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("url", url);
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("wxUrl", wxUrl);
            intent.putExtra("sid", "" + sid);
            intent.putExtra("sharePageTitle", sharePageTitle);
            intent.putExtra("shareRange", shareRange);
            startActivityForResult(intent, 101);
            overridePendingTransition(0, 0);
            MLog.e(e);
        }
    }

    private boolean isSpecialWeb(String identifier) {
        return !TextUtils.isEmpty(identifier) && (("com.branoro.mideaemail".equals(identifier) || "com.branoro.mip.todo".equals(identifier) || "com.branoro.mip.schedule".equals(identifier)));
    }

    private void setSpecialDownloadListener() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            }
        });
    }

    /**
     * Returns true when the URL is fully handled here and must not be loaded, and false to let the
     * caller fill in the URL and defer to Cordova. Branches are tried in order and the first match
     * wins; most are case-insensitive substring tests, so a query parameter containing mc_exit
     * also exits. Any exception ends in false.
     */
    private boolean overrideUrlLoading(String url) {
        try {
            if (TextUtils.isEmpty(url))  return false;

            // Worked out from the URL's extension before the branches, but only read by the last
            // one.
            final String type = getMimeTypeByUrl(url);
            if (url.toLowerCase().contains("mc_exit")) {// 退出mideaConnect
                exit();
                return true;
            } else if (url.toLowerCase().contains("mc_open_file")) {//打开文件
                String tagOpenFile = "mc_open_file";
                url.substring(url.indexOf(tagOpenFile) + tagOpenFile.length() + 1);
                return true;
            } else if (url.toLowerCase().contains("mc_widget_identifier")) {// 通过链接打开轻模块/Native模块
                // Opens the linked module in ModuleWebActivity as a MAIN launch, using the same
                // extras parsing that afterViews uses.
                String identifier = new JSONObject(iPlugin.getUrlExtras(url)).optString("mc_widget_identifier");
                Intent intent = new Intent(OutCcsModuleWebActivity.this, ModuleWebActivity.class);
                intent.putExtra("from", From.MAIN);
                intent.putExtra("identifier", identifier);
                startActivity(intent);
                return true;
            } else if (url.toLowerCase().contains("com/map/mam/apps/download")) {// Plugin下载
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                return true;
            } else if (url.toLowerCase().contains("mc_share")) {// 显示/隐藏分享按钮
                String tag = "mc_share=";
                int index = url.indexOf(tag);
                // Reads exactly one character after "mc_share=". "1" shows the share option, "0"
                // hides it, and anything else leaves shareFlag unchanged; the menu is rebuilt in
                // every case. For "...?mc_share=1&x=2", action is "1".
                String action = url.substring(index + tag.length(), index + tag.length() + 1);
                if (action.equals("1")) {
                    shareFlag = true;
                } else if (action.equals("0")) {
                    shareFlag = false;
                }
                getCustomActionBar().invalidateOptionsMenu();
                return true;
            } else if (url.contains("tel:")) {// 拨打电话
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            } else if (url.contains("sms:")) {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                return true;
            } else if (url.toLowerCase().startsWith("mcwidgetidentifier:")) {
                // "mcwidgetidentifier:abc" splits into ["mcwidgetidentifier", "abc"] and opens
                // module "abc". An empty second part returns false, so the WebView loads the URL
                // normally.
                String[] args = url.split(":");
                String identifier = null;
                if (args.length >= 2) identifier = args[1];
                if (TextUtils.isEmpty(identifier)) return false;
                Intent intent = new Intent(OutCcsModuleWebActivity.this, ModuleWebActivity.class);
                intent.putExtra("from", From.MAIN);
                intent.putExtra("identifier", identifier);
                startActivity(intent);
                return true;
            } else {
                // PDF links are consumed without being opened, so the WebView does nothing for
                // them.
                if (TextUtils.equals(type, "application/pdf")) {// pdf
                    return true;
                } else if (url.startsWith("https://efssit.corp.example")) {
                    Intent intent = new Intent();
                    intent.putExtra("retrun_url", url);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return true;
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return false;
    }

    /**
     * Posted to the UI thread because callers include event handlers and dialog callbacks. The
     * action bar shows the module's name before the local file is loaded.
     */
    private void loadModuleWeb(final ModuleInfo moduleInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCustomActionBar().setTitle(moduleInfo.getName());
                getCustomActionBar().showBottomLine(true);
                loadModuleWebInit(moduleInfo.getIdentifier());
            }
        });
    }

    /**
     * Shows the progress bar and disables the retry tap. An empty identifier shows an error toast
     * and finishes. Otherwise the local module database is queried on an IO thread; true means not
     * found. bindUntilEvent drops the result if the activity is destroyed first.
     */
    private void handleLoadModule(final String identifier) {
        loading_progress.setVisibility(View.VISIBLE);
        ((View) loading_tv.getParent()).setEnabled(false);
        if (TextUtils.isEmpty(identifier)) {
            ToastBean.getInstance().showToast(com.branoro.connect.R.string.module_param_error);
            finish();
        } else {
            Observable.just(identifier)
                .subscribeOn(Schedulers.io()).map(new Function<String, Boolean>() {
                @Override
                public Boolean apply(String s) throws Exception {
                    moduleInfo = iModule.queryForIdentifier(identifier);
                    if (moduleInfo == null) {
                        return true;
                    }
                    return false;
                }
            })
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // A chain-work launch with a known module loads straight away. In every
                        // other case progress is reset to 0% and the widget list is refreshed from
                        // the server without a token; AfterGetWidget then re-queries the module
                        // and continues.
                        if (isFromChainWork && !aBoolean) {
                            webView.setVisibility(View.VISIBLE);
                            loadModule();
                        } else {
                            loading_tv.setText(String.format(loading_text, 0) + "%");
                            iModule.getWidgetsWithoutToken(new AfterGetWidget
                                (OutCcsModuleWebActivity.this, identifier), false);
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
     * Requires moduleInfo to be set. A module that is not flagged updatable and whose files exist
     * animates to 90% over 3 s and loads. Otherwise the module service updates it, and progress
     * then arrives as RefreshModuleProgressEvent.
     */
    private void loadModule() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!moduleInfo.isUpdatable() && iModule.isExits(moduleInfo)) {
                        animateProgress(90, 3000);
                        loadModuleWeb(moduleInfo);
                    } else {
                        iModule.update(moduleInfo);
                    }
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            }
        });
    }

    /**
     * State 3 counts as installed. Then the negative button opens the installed version and the
     * positive button updates it; when not installed, cancel finishes the activity and the
     * positive button installs. The dialog is wrapped in McDialogFragment so it is shown through
     * the fragment manager.
     */
    private void showUpdateDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final boolean installed = moduleInfo.getState() == 3;
                AlertDialog dialog = new AlertDialog.Builder(OutCcsModuleWebActivity.this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(com.branoro.connect.R.string.app_update_no_wifi_tips)
                    .setNegativeButton(installed ? com.branoro.connect.R.string.app_update_dialog_enter : com.branoro.course.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (installed) {
                                loadModuleWeb(moduleInfo);
                            } else {
                                finish();
                            }
                        }
                    })
                    .setPositiveButton(installed ? com.branoro.wrap.R.string.update : com.branoro.wrap.R.string.install, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                iModule.update(moduleInfo);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
                McDialogFragment.newInstance(dialog).show(getSupportFragmentManager());
            }
        });
    }

    /**
     * Loads the module's local entry file with content appended as a suffix when content is
     * non-empty, records a login analytics event, and sets isLoad for finish(). If the module's
     * files are missing, the activity exits.
     */
    private void loadModuleWebInit(String identifier) {
        try {
            if (iModule.isExits(moduleInfo)) {
                try {
                    super.loadUrl(WebAidlManger.getInterface().getIModule()
                        .getSDFile(identifier) + (!TextUtils.isEmpty(content) ? content : ""));
                } catch (Exception e) {
                    MLog.e(e);
                }
                monitor(true, moduleInfo);
                isLoad = true;
            } else {
                exit();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * In two stages. URLs on a fixed corporate domain or its subdomains, or URLs containing
     * "articleDetail", have their sid captured and token and username set; for other URLs,
     * username and token are replaced only if already present as query parameters. Then the
     * placeholders $username, $mam_token and $language are replaced. A null url is returned
     * unchanged.
     */
    private String fillInUrl(String url) throws RemoteException {
        String ret_url = url;
        if (url != null) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (url != null && ((host != null && (host.equals("corp.example") || host.endsWith(".corp.example")))||url.contains("articleDetail"))) {
                try {
                    URLParser urlParser = new URLParser(ret_url);
                    if (!TextUtils.isEmpty(urlParser.getParam("sid"))) {
                        // A non-numeric sid throws and skips the token and username update, so the
                        // URL is returned without them.
                        sid = Integer.parseInt(urlParser.getParam("sid"));
                    }
                    urlParser.updateParamsWithOutEncode("token", iApplication.getAccessToken());
                    urlParser.updateParamsWithOutEncode("username", iApplication.getLastUid());
                    ret_url = urlParser.toStringWithOutEncode();
                } catch (Exception e) {
                    MLog.e(e);
                    e.printStackTrace();
                }
            } else {
                // Non-hierarchical URIs such as mailto: have no query to read, so they skip both
                // parameter updates.
                if (uri.isHierarchical() && uri.getQueryParameter("username") != null) {
                    try {
                        URLParser urlParser = new URLParser(ret_url);
                        urlParser.updateParams("username", iApplication.getLastUid());
                        ret_url = urlParser.toStringWithOutEncode();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                if (uri.isHierarchical() && uri.getQueryParameter("token") != null) {
                    try {
                        URLParser urlParser = new URLParser(ret_url);
                        urlParser.updateParams("token", iApplication.getAccessToken());
                        ret_url = urlParser.toStringWithOutEncode();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The placeholder tests look at the original url but replace inside ret_url, which may
            // already hold the updated parameters.
            if (url.contains("$username")) {// 需要替换的就替换
                ret_url = ret_url.replace("$username", iApplication.getLastUid());
            }
            if (url.contains("$mam_token")) {// 需要替换的就替换
                ret_url = ret_url.replace("$mam_token", iApplication.getAccessToken());
            }
            if (url.contains("$language")) {
                // 获取语言替换到url中
                try {
                    // An empty language falls back to "zh", and the value is lowercased, so "EN"
                    // gives "...&l=en".
                    String lang = iApplication.getLanguage();
                    if (TextUtils.isEmpty(lang)) {
                        lang = "zh";
                    }
                    ret_url = ret_url.replace("$language",
                        lang.toLowerCase());
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        }
        return ret_url;
    }

    /**
     * sharePageTitle, when present, replaces title. The title bar is shown only for WEB with a
     * non-empty title and is hidden for every other source. The URL is filled in before any load,
     * and sources other than the three web cases get only this title and URL handling.
     */
    @SuppressLint("RestrictedApi")
    private void loadUrlWeb() {
        if (!TextUtils.isEmpty(sharePageTitle)) {
            title = sharePageTitle;
        }
        try {
            url = fillInUrl(url);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (from == From.WEB) {
            if (!TextUtils.isEmpty(title)) {
                getSupportActionBar().show();
                getCustomActionBar().setTitle(title);
            }
        } else {// 非WEB来源隐藏标题栏
            getSupportActionBar().hide();
        }
        getSupportActionBar().invalidateOptionsMenu();
        try {
            switch (from) {
                case WEB:
                case WEB_NO_TITLE:
                    // An empty URL shows a toast and exits instead of loading a blank page.
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            super.loadUrl(url);
                            webView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            MLog.e(e);
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, com.branoro.connect.R.string.mc_hit_url_empty, Toast.LENGTH_SHORT).show();
                        exit();
                    }
                    break;
                case WEB_WALLET:
                    // Wallet pages load by GET, or by POST with the params string as the request
                    // body.
                    if (h5WalletInfo.isGetRequest()) {
                        super.loadUrl(h5WalletInfo.getUrl());
                    } else {
                        byte[] postData = getBytes(h5WalletInfo.getParams(), "BASE64");
                        MLog.d("WalletNewBean", "postData:" + postData + " params:" + new Gson().toJson(h5WalletInfo));
                        webView.postUrl(h5WalletInfo.getUrl(), postData);
                    }
                    webView.setVisibility(View.VISIBLE);
                    break;

            }
        } catch (Exception e) {
            MLog.e(e.getCause());
        }
    }


    /**
     * Resets the loading area so the user can tap it to retry, after AfterGetWidget finds no
     * module.
     */
    public void reLoading() {
        loading_tv.setText("");
        loading_progress.setVisibility(View.GONE);
        (((View) loading_tv.getParent())).setEnabled(true);
    }

    /**
     * Animates the bar from its current value up to progress over millions milliseconds, with the
     * tick interval chosen so each tick adds about one percent. From 0 to 90 over 3000 ms the
     * interval is 33 ms, and a tick with 1650 ms left shows 90 - 50 = 40. Nothing happens if the
     * bar is already at or above the target, which also avoids dividing by zero.
     */
    void animateProgress(final int progress, long millions) {
        if (loading_progress.getProgress() < progress) {
            final long interval = millions / (progress - loading_progress.getProgress());
            CountDownTimer countDownTimer = new CountDownTimer(millions, interval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    loading_tv.setText(String.format(loading_text, progress - (int) (millisUntilFinished / interval)) + "%");
                    loading_progress.setProgress(progress - (int) (millisUntilFinished / interval));
                }

                @Override
                public void onFinish() {
                    loading_tv.setText(String.format(loading_text, progress) + "%");
                    loading_progress.setProgress(progress);
                }
            };

            countDownTimer.start();
        }
    }

    /**
     * Rejects null data and an empty charset with IllegalArgumentException. If the named charset
     * is not supported, the bytes come from the platform default charset instead.
     */
    private byte[] getBytes(String data, final String charset) {
        if (data == null) {
            throw new IllegalArgumentException("data may not be null");
        }

        if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }

        byte[] bytes = null;
        try {
            bytes = data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            bytes = data.getBytes();
        }
        return bytes;
    }

    /**
     * Loads a debug module only if its module path contains index.html. The files are first copied
     * with FileCopeTool and then loaded from the SD path; otherwise the activity exits.
     */
    private void loadDebugWeb(String identifier) {
        setTitle(identifier);
        try {
            if (FileCopeTool.isFileExist(WebAidlManger.getInterface().getIModule().getModulePath(identifier), "index.html")) {
                FileCopeTool.copyFile(identifier);
                super.loadUrl(WebAidlManger.getInterface().getIModule().getSDFile(identifier));
                webView.setVisibility(View.VISIBLE);
            } else {
                exit();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMenu() {
        MLog.d(TAG, "showMenu");
    }

    /**
     * Posted with runOnUiThread so it also works when the listener is called from a non-UI thread,
     * as hideTitle during onCreate is.
     */
    @Override
    public void showTitle() {
        MLog.d(TAG, "showTitle");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().show();
            }
        });
    }

    @Override
    public void hideTitle() {
        MLog.d(TAG, "hideTitle");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().hide();
            }
        });
    }

    /**
     * backHistory returns false when the WebView has no earlier page, and the activity then exits.
     */
    @Override
    public void goBack() {
        MLog.d(TAG, "goBack");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!appView.backHistory()) {
                    exit();
                }
            }
        });
    }

    /**
     * Finishes whatever the value of isDelPwd.
     */
    @Override
    public void logout(boolean isDelPwd) {
        MLog.d(TAG, "logout");
        finish();
    }

    @Override
    public void showFloat() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goback_iv.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideFloat() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goback_iv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void umengEvent(HashMap<String, String> map, int duration) {

    }

    @Override
    public void h5LoginCallBack(String result) {
    }

    @Override
    public void exit() {
        MLog.d(TAG, "exit");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endActivity();
            }
        });
    }

    @Override
    public void setFrom(boolean from) {

    }

    /**
     * Every finish path first reports the logout analytics event for a module that was loaded,
     * pairing the login event from loadModuleWebInit.
     */
    @Override
    public void finish() {
        if (isLoad) {
            monitor(false, moduleInfo);
        }
        super.finish();
    }

    /**
     * Sends the analytics call on an AsyncTask thread so the remote call stays off the UI thread.
     * A null module sends nothing, and failures are only logged.
     */
    private void monitor(final boolean login, final ModuleInfo moduleInfo) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (moduleInfo != null) {
                        if (login) {
                            iCountly.h5Action("login", "", "", moduleInfo.getIdentifier(), moduleInfo.getName(), moduleInfo.getVersion());
                        } else {
                            iCountly.h5Action("logout", "", "", moduleInfo.getIdentifier(), moduleInfo.getName(), moduleInfo.getVersion());
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e.getMessage());
                }
                return null;
            }
        }.execute();
    }

    /**
     * Signals that the module page is ready: the WebView is shown, progress jumps to 100%, and an
     * app update check starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenWebviewEvent event) {
        webView.setVisibility(View.VISIBLE);
        loading_tv.setText(String.format(loading_text, 100) + "%");
        loading_progress.setProgress(100);
        checkForUpgrade();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleChangeEvent event) {
        // Reacts only to a change for the module shown here. A null event module is ignored, and
        // the local file is reloaded without the loading indicators.
        if (moduleInfo != null && event.getModule() != null && moduleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            {// 切换逻辑
                loading_tv.setVisibility(View.GONE);
                loading_img.setVisibility(View.GONE);
                loadModuleWebInit(moduleInfo.getIdentifier());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        if (moduleInfo != null && moduleInfo.getIdentifier().equals(event.getModuleId())) {
            {// 切换逻辑
                // State 3 loads the module, and states 2 and 6 only show the loading text. Other
                // states map download progress into 0 to 90% so the last part is left for page
                // loading; progress 50 shows 45% and sets the bar to 46.
                if (event.getState() == 3) {
                    loadModuleWeb(moduleInfo);
                } else if (event.getState() == 2) {
                    loading_tv.setVisibility(View.VISIBLE);
                } else if(event.getState() == 6) {
                    loading_tv.setVisibility(View.VISIBLE);
                } else {
                    loading_tv.setText(String.format(loading_text, (int) (event.getProgress() * 0.9))+ "%");
                    loading_progress.setProgress((int) (event.getProgress() * 0.9) + 1);
                    loading_tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        // A failed refresh of this module ends the activity. The event's module is assumed to be
        // non-null.
        if (moduleInfo != null && moduleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            endActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatingMapLocationEvent event) {
        if (event != null && appView != null) {
            // Forwards location updates to the page by calling a page-defined JavaScript function
            // with the event's JSON.
            appView.sendJavascript("javascript:mideaUpdateLocation(" + event.getJsonObject() + ")");
        }
    }

    /**
     * 刷新界面<br/>
     * 登录/登出后刷新Module
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        switch (event.getState()) {
            case Success:
                if (moduleInfo != null) {
                    // A successful login reloads the module's local file so the page starts with
                    // the new session; other login states are ignored.
                    loadModuleWebInit(moduleInfo.getIdentifier());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshWebEvent event) {
        // Runs loadUrlWeb again, which re-applies fillInUrl and so picks up a current token and
        // username.
        loadUrlWeb();
    }

    /**
     * 检查版本更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateAppEvent event) {
        checkForUpgrade();
    }

    /**
     * The request runs on an IO thread. The filter drops failed or empty results, and any result
     * that arrives while the update dialog is open. Results reach the main thread and are dropped
     * after destroy.
     */
    public void checkForUpgrade() {

        MapSDK.provideMapRestClient(this).checkUpdate()
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<com.drarezo.http.result.Result<CheckUpdate>>() {
                    @Override
                    public boolean test(com.drarezo.http.result.Result<CheckUpdate> checkUpdateResult) throws Exception {
                        return checkUpdateResult != null && checkUpdateResult.isSuccess() && checkUpdateResult.getData() != null && !isUpdateDialogShow;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(OutCcsModuleWebActivity.this.<com.drarezo.http.result.Result<CheckUpdate>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new MapObserver<com.drarezo.http.result.Result<CheckUpdate>>() {
                    @Override
                    public void onSuccess(com.drarezo.http.result.Result<CheckUpdate> checkUpdateResult) throws Exception {
                        final VersionInfo newVersionInfo = checkUpdateResult.getData().getLatestVersion();
                        showDownloadDialog(newVersionInfo);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }


    /**
     * 弹出下载框
     */
    private void showDownloadDialog(final VersionInfo newVersionInfo) {
        // The version info is stored in PluginBean before the new-version check, so it is recorded
        // even when no dialog is shown.
        PluginBean.getInstance(OutCcsModuleWebActivity.this).setNewVersionInfo(newVersionInfo);
        if (newVersionInfo != null && newVersionInfo.hasNewVersion()) {
            isUpdateDialogShow = true;
            final String versionTip = String.format(getString(com.branoro.connect.R.string.tips_version_update), newVersionInfo.getVersion());
            String releaseNote = newVersionInfo.getReleaseNote();
            // Tapping outside or pressing back cannot close the dialog. Cancel or dismiss through
            // a button resets isUpdateDialogShow, so a later check can show it again.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(com.branoro.connect.R.string.dialog_tips)
                    .setMessage(versionTip + "\n" + releaseNote)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isUpdateDialogShow = false;
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isUpdateDialogShow = false;
                        }
                    })
                    .setPositiveButton(com.melletix.k9.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The APK name is a fixed prefix plus the version plus ".apk", stored
                            // under the cache path. The progress dialog can be cancelled only for
                            // optional updates, and cancelling pauses the download. Progress is
                            // then reported as RefreshAppUpdateProgressEvent.
                            String fileName = "MideaCcs" + newVersionInfo.getVersion() + ".apk";
                            final BaseDownloadTask task = MapSDK.getUpdateAppTask(newVersionInfo.getBundle(), URL.CACHE_PATH, fileName);
                            mProgressDialog = DialogUtil.showRadialProgressDialog(activity, newVersionInfo.getVersion());
                            mProgressDialog.setCanceledOnTouchOutside(false);
                            mProgressDialog.setCancelable(!newVersionInfo.isForceUpdate());
                            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    task.pause();
                                }
                            });
                            mProgressDialog.show();
                            task.start();
                        }
                    }).setCancelable(false);
            // A forced update has no cancel button, so OK is the only way out.
            if (!newVersionInfo.isForceUpdate()) {
                builder.setNegativeButton(com.branoro.course.R.string.cancel, null);
            }
            builder.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshAppUpdateProgressEvent event) {
        try {
            // Integer.MIN_VALUE means the download failed, values up to 100 are percentages, and
            // anything above 100 means it is complete. On completion the APK at event.getPath() is
            // installed.
            if (event.getProgress() == Integer.MIN_VALUE) {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                MLog.d("download fail");
            } else if (event.getProgress() <= 100) {
                if (mProgressDialog != null) {
                    // A progress event reshows the dialog if it was hidden, then redraws the
                    // radial widget with the new value.
                    if (!mProgressDialog.isShowing())
                        mProgressDialog.show();
                    RadialProgressWidget widget = (RadialProgressWidget) mProgressDialog
                            .findViewById(com.branoro.R.id.radial_view);
                    widget.setCurrentValue(event.getProgress());
                    widget.invalidate();
                }
                MLog.d("download " + event.getProgress());
            } else {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                MLog.d("download complete");

                MLog.d("download " + event.getPath());
                MLog.d(event.getPath());
                installApk(event.getPath());
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 安装apk
     */
    private void installApk(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File f = new File(filePath);
            if (f != null && f.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予读取权限
                    Uri contentUri =
                            FileProvider.getUriForFile(context, getPackageName() + ".fileProvider", new File(filePath));
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(filePath)),
                            "application/vnd.android.package-archive");
                }
                startActivityForResult(intent, 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption event) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Null strings are saved as "" and a null sid as 0, so after a restore these fields are
        // empty or 0 rather than null. A sid of 0 fails the sid > 0 tests but is non-null in
        // handlerJsResult.
        outState.putString("identifier", identifier == null ? "" : identifier);
        outState.putSerializable("from", from);
        outState.putString("url", url == null ? "" : url);
        outState.putString("title", title == null ? "" : title);
        outState.putString("content", content == null ? "" : content);
        outState.putString("imageUrl", imageUrl == null ? "" : imageUrl);
        outState.putInt("shareRange", shareRange);
        outState.putInt("sid", sid == null ? 0 : sid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        identifier = savedInstanceState.getString("identifier");
        from = (From) savedInstanceState.getSerializable("from");
        url = savedInstanceState.getString("url");
        title = savedInstanceState.getString("title");
        content = savedInstanceState.getString("content");
        imageUrl = savedInstanceState.getString("imageUrl");
        shareRange = savedInstanceState.getInt("shareRange");
        sid = savedInstanceState.getInt("sid");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // No request code is handled, so results from the share screen (101) and the installer (1)
        // are ignored.
        switch (requestCode) {
            default:
                break;
        }
    }

    /**
     * Takes the text after the last dot and matches it case-sensitively. "a.PDF" gives null,
     * "a.pdf?x=1" gives "pdf?x=1" and so null, and a URL with no dot is compared whole.
     */
    private String getMimeTypeByUrl(String url) {
        String type = null;
        try {

            String end = url.substring(url.lastIndexOf(".") + 1);
            switch (end) {
                case "pdf": // pdf
                    type = "application/pdf";
                    break;
                case "doc": // doc
                case "docx":
                    type = "application/msword";
                    break;
                case "ppt": // ppt
                case "pptx":
                case "pps":
                case "pot":
                    type = "application/vnd.ms-powerpoint";
                    break;
                case "xla": // xls
                case "xlc":
                case "xlm":
                case "xls":
                case "xlt":
                case "xlw":
                    type = "application/vnd.ms-excel";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    public void onDestroy() {
        MLog.d(TAG, "onDestroy");
        // Tears down in order: the Cordova view's cache, history and plugins, then the shake
        // listener, then the WebView is detached and destroyed. The context and activity
        // references are cleared, and super.onDestroy always runs in finally even if a step
        // throws.
        try {
            if (appView != null) {
                appView.clearCache();
                appView.clearHistory();
                appView.handleDestroy();
                appView = null;
            }
            if (iPlugin != null) {
                iPlugin.shakeStop();
            }
            container.removeAllViews();
            if(webView != null) {
                webView.removeAllViews();
                webView.onPause();
                webView.destroy();
            }
            context = null;
            activity = null;
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            super.onDestroy();
        }
    }


    /**
     * Binder callback the module service calls after refreshing widgets. It holds the activity
     * weakly so a pending callback does not keep a finished activity alive, and it checks the
     * reference again after the remote query because the activity may be gone by then. A null
     * result shows a toast and enables retry; otherwise loading continues in loadModule.
     */
    private class AfterGetWidget extends IAfterGetWidgets.Stub {
        private WeakReference<OutCcsModuleWebActivity> reference;
        private String identifier;

        public AfterGetWidget(OutCcsModuleWebActivity activity, String identifier) {
            this.reference = new WeakReference<OutCcsModuleWebActivity>(activity);
            this.identifier = identifier;
        }

        @Override
        public void doAfter() {
            try {
                if (reference == null || reference.get() == null) return;
                ModuleInfo moduleInfo = iModule.queryForIdentifier(identifier);
                if (reference == null || reference.get() == null)
                    return;
                reference.get().moduleInfo = moduleInfo;
                if (moduleInfo == null) {
                    ToastBean.getInstance().showToast(com.branoro.connect.R.string.module_not_exist);
                    reference.get().reLoading();
                } else {
                    reference.get().loadModule();
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * One-shot bridge from the service connection to afterViews. It caches the four interfaces
     * first because afterViews uses them at once, and unregisters so later connection events do
     * not start a second load.
     */
    public class AfterViews {

       AfterViews(){
            EventBus.getDefault().register(this);
        }


        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onEvent(WebServiceConnectEvent event) {
            iModule = WebAidlManger.getInterface().getIModule();
            iApplication = WebAidlManger.getInterface().getIApplication();
            iCountly = WebAidlManger.getInterface().getICountly();
            iPlugin = WebAidlManger.getInterface().getIPlugin();
            EventBus.getDefault().unregister(this);
            afterViews();
        }

    }



    private class MyWebViewClient extends SystemWebViewClient {

        public MyWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A payment result return URL ends the activity with RESULT_OK and the URL in
            // "retrun_url". super is still called, so Cordova sees the page start.
            if (url.startsWith("http://jr.corp.example/corppayreturnurlh5")) {// 支付结果跳转地址
                Intent intent = new Intent();
                intent.putExtra("retrun_url",url);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Marks the page as loaded for clickMore. The bar moves to 95% only when it sits
            // exactly at 90, the endpoint of loadModule's animation.
            hasLoaded = true;
            if (loading_progress.getProgress() == 90) {
                loading_tv.setText(String.format(loading_text, 95) + "%");
                loading_progress.setProgress(95);
            }
            super.onPageFinished(view, url);
            try {
                if (webView.getSettings() != null) {
                    // Turns automatic image loading back on for devices below API 19, where
                    // onCreate switched it off.
                    if (!webView.getSettings().getLoadsImagesAutomatically())
                        webView.getSettings().setLoadsImagesAutomatically(true);
                }
                // Service pages receive the app key and sid through the page function
                // sendAppkeyAndSid, using evaluateJavascript from API 19 and a javascript: URL
                // below that.
                if (sid != null && sid > 0) {
                    // 给H5页面注入appkey
                    MLog.i("has call sendAppkeyAndSid");
                    String appKey = ConnectApplication.getAppContext().getBaseAppKey();
                    final String js = "sendAppkeyAndSid('" + appKey + "','" + String.valueOf(sid) + "');";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                MLog.i("sendAppkeyAndSid onReceiveValue" + value);
                            }
                        });
                    } else {
                        webView.loadUrl("javascript:" + js);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MLog.i("overrideUrlLoading:" + url);
            boolean handlerLoaded = false;
            try {
                boolean overrided = overrideUrlLoading(url);
                if (!overrided) {
                    url = fillInUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            handlerLoaded = true;
            return handlerLoaded;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on every SSL error, with no prompt.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            MLog.d("onReceivedError-------");
        }
    }

    private class MyWebChromeClient extends SystemWebChromeClient {

        public MyWebChromeClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            try {
                // The thin top bar is hidden at 100% and otherwise shows the progress, made
                // visible again if needed.
                if (newProgress >= 100) {
                    progress_bar.setVisibility(View.GONE);
                } else {
                    progress_bar.setProgress(newProgress);
                    if (progress_bar.isShown() == false) {
                        progress_bar.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }

        @Override
        @SuppressLint("RestrictedApi")
        public void onReceivedTitle(WebView view, String titleWeb) {
            // Wallet pages leave titles to Cordova. For other sources the page title is recorded,
            // and it becomes the action bar title only when there is no explicit title, from is
            // WEB or WEB_NO_TITLE, and sharePageTitle is empty.
            switch (from) {
                case WEB_WALLET:
                    super.onReceivedTitle(view, titleWeb);
                    break;
                default:
                    OutCcsModuleWebActivity.this.titleWeb = titleWeb;
                    if (!TextUtils.isEmpty(titleWeb)) {
                        if (TextUtils.isEmpty(title)) {
                            // 始无标题Activity
                            if (from == From.WEB || from == From.WEB_NO_TITLE) {
                                if (TextUtils.isEmpty(sharePageTitle)) {
                                    getCustomActionBar().setTitle(titleWeb);
                                    if (!TextUtils.isEmpty(titleWeb)) {
                                        getSupportActionBar().show();
                                    }
                                    getSupportActionBar().invalidateOptionsMenu();
                                }
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Asks for coarse and fine location at runtime and passes the result to the WebView.
            // retain is true, so the WebView remembers the decision for that origin.
            RxPermissionsUtils.request(OutCcsModuleWebActivity.this.context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    callback.invoke(origin, granted, true);
                }
            });
        }
    }
}

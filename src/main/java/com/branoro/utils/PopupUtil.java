/*
 * Shows a full-screen privacy-terms popup over an activity and sends the user's choice to a
 * server. The single static method defers all of its work into an RxJava completion action on the
 * Android main thread. That action inflates the layout, loads a localized HTML page from the app
 * assets into a WebView, and wires the agree and disagree buttons. Agreeing dismisses the popup
 * and sends the flag true. Disagreeing first asks for confirmation, then sends false and, when the
 * server reports success, logs the user out and clears session-wide state.
 */
package com.branoro.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarezo.http.result.Result;
import com.branoro.ConnectApplication;
import com.branoro.bean.LoginBean;
import com.branoro.bean.MamServerListBean;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.rest.result.AgreeResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PopupUtil {

    public static void showPrivacyPopup(final Activity activity) {
        // Observable.empty() completes as soon as it is subscribed. subscribeOn makes that
        // subscription happen on the main thread, so the doOnTerminate action builds the UI there
        // rather than on the caller's thread.
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        View view = LayoutInflater.from(activity).inflate(R.layout.view_privacy_clause_dialog, null);
                        // A width and height of -1 are MATCH_PARENT, so the popup covers the whole
                        // window; false makes it non-focusable.
                        final PopupWindow mPopupWindow = new PopupWindow(view, -1, -1, false);
                        Window window = activity.getWindow();
                        // Without a window there is no content view to anchor to, so the popup is
                        // built but never shown and neither button is wired.
                        if (window == null) return;
                        View parentView = window.findViewById(android.R.id.content);

                        final WebView webview = (WebView) view.findViewById(com.branoro.R.id.webview);
                        final TextView tvDisAgree = (TextView) view.findViewById(R.id.tvDisagree);
                        final TextView tvAgree = (TextView) view.findViewById(R.id.tvAgree);
                        WebSettings webSettings = webview.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        // Returning true means the WebView never navigates on its own. Links
                        // starting with "http", which includes https, are loaded into this same
                        // view, and any other scheme is ignored.
                        webview.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                                    view.loadUrl(url);
                                }
                                return true;
                            }
                        });
                        webview.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public void onProgressChanged(WebView view, int newProgress) {
                            }
                        });
                        webview.setHorizontalScrollBarEnabled(false);
                        webview.setVerticalScrollBarEnabled(false);

                        // Only a language equal to Locale.SIMPLIFIED_CHINESE's code "zh" selects
                        // the Chinese page; every other value, including null, gets the English
                        // page.
                        String language = LocaleHelper.getLanguage(activity);
                        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), language)) {
                            webview.loadUrl("file:///android_asset/privacy-zh.html");
                        } else {
                            webview.loadUrl("file:///android_asset/privacy-en.html");
                        }

                        mPopupWindow.setOutsideTouchable(true);
                        // An empty BitmapDrawable background is set next to setOutsideTouchable,
                        // because PopupWindow uses a background to handle outside-touch dismissal
                        // on older platform versions.
                        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        // If the activity lacks window focus at this moment, the popup is not
                        // shown at all, although the listeners below are still attached.
                        if (activity.hasWindowFocus()) {
                            mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                        }

                        tvDisAgree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel only closes this confirmation dialog and leaves the
                                // privacy popup in place; only Yes carries out the refusal.
                                AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.setting_about_disagree_message).setNegativeButton(com.branoro.course.R.string.cancel, null).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        if (mPopupWindow != null) {
                                            mPopupWindow.dismiss();
                                        }
                                        // The popup is dismissed before the request is sent. If
                                        // the request fails, the user is left with no popup and no
                                        // logout. The request is subscribed on the IO scheduler
                                        // with no observeOn, so its callbacks are not moved back
                                        // to the main thread.
                                        MamServerListBean.provideMamServerClient(activity).setAgree("1.0", false).subscribeOn(Schedulers.io()).subscribe(new MapObserver<Result<AgreeResult>>() {
                                            @Override
                                            public void onSuccess(Result<AgreeResult> agreeResultResult) throws Exception {
                                                if (agreeResultResult != null && agreeResultResult.isSuccess()) {
                                                    // Logout runs only when the server confirms the
                                                    // refusal. On logout success, the listener posts
                                                    // LogoutEvent on the default EventBus, ends the
                                                    // analytics session, clears the mail config and
                                                    // leaves any video conference, in that order.
                                                    LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
                                                        @Override
                                                        public void onSuccess() {
                                                            EventBus.getDefault().post(new LogoutEvent());
                                                            Countly.sharedInstance().logout();
                                                            ConnectApplication.getInstance().setMailConfig(null);
                                                            ConferenceUtil.exitVideoConference();
                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onFailed(Throwable e) {

                                            }
                                        });
                                    }
                                }).create();
                                // McDialogFragment hosts the AlertDialog through the support
                                // fragment manager, so the activity passed in must be a
                                // FragmentActivity or this cast throws ClassCastException.
                                McDialogFragment.newInstance(dialog).show(((FragmentActivity) activity).getSupportFragmentManager());
                            }
                        });

                        tvAgree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                                    mPopupWindow.dismiss();
                                }
                                // Sends the same "1.0" argument as the refusal path, but with true
                                // and again on the IO scheduler. Neither outcome changes the UI
                                // further, and the popup stays closed whatever the answer.
                                MamServerListBean.provideMamServerClient(activity).setAgree("1.0", true).subscribeOn(Schedulers.io()).subscribe(new MapObserver<Result<AgreeResult>>() {
                                    @Override
                                    public void onSuccess(Result<AgreeResult> agreeResultResult) throws Exception {
                                        if (agreeResultResult != null && agreeResultResult.isSuccess()) {

                                        }
                                    }

                                    @Override
                                    public void onFailed(Throwable e) {

                                    }
                                });
                            }
                        });

                    }
                })
                .subscribe();


    }
}

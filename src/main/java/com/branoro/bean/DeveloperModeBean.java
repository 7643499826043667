/*
 * Builds the hidden debug menu: create() returns a confirmation dialog whose OK button opens a
 * list of debug actions, and each list index is handled by one case of a switch. The actions clear
 * Glide caches, pick a wallet host, show the user's access flags, reset read records in the IM
 * database, toggle IM client flags, trigger a test crash, show the build version, open a typed URL
 * in a web page and upload the IM database file. The wallet-host radio view writes under the same
 * ConfigBean key that getWalletHost() reads, so a host picked there becomes the value
 * getWalletHost() returns with its resource default as fallback.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.wcdb.database.SQLiteDatabase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 开发者模式,里面添加各种调试方法.
 */

public class DeveloperModeBean {
    /**
     * ConfigBean key shared by getWalletHost() for reading and the radio group listener in
     * buildWalletHostView() for writing.
     */
    private static final String walletHostKey = "midea_wallet_host";

    /**
     * 创建开发者模式对话框
     *
     * @param activity activity
     */
    public static AlertDialog create(final BaseActivity activity) {
        assert activity != null;
        // The dialog cannot be dismissed by back press or outside touch, so the user has to answer
        // OK or cancel.
        return new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("是否进入app开发者模式？")
                .setPositiveButton(com.branoro.wrap.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Showing a dialog on a finishing activity fails on the window token, so
                        // the debug list is only built while the activity is alive.
                        if (!activity.isFinishing()) {
                            buildDebugDialog(activity).show();
                        }
                    }
                })
                .setNegativeButton(com.branoro.wrap.R.string.cancel, null)
                .setCancelable(false)
                .create();
    }

    private static AlertDialog buildDebugDialog(final BaseActivity activity) {
        // Item positions are the `which` values in the switch below, so labels and cases must stay
        // in the same order; the labels that show IM state are evaluated once here, so a toggle in
        // cases 4, 5 or 7 shows its new value only the next time this dialog is built.
        final CharSequence[] items = new CharSequence[]{"Glide clear",
                "Wallet host",
                "App Permission",
                "ALl Unread",
                String.format("IM Log is enable: %s", MIMClient.isDebug()),
                String.format("IM Login Failed: %s", MIMClient.getIMCommand().loginCode == 1 ? "NO" : "YES"),
                "Test bugly crash",
                String.format("HeartBeat log open: %s", MIMClient.getIMCommand().heartBeatCode == 3 ? "Yes" : "NO"),
                "App version",
                "Open webview",
                "upload log"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        // A plain item list dismisses the dialog after a tap, so each action runs after the menu
        // closes.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            // The lint suppression covers the String.format call in case 8, which formats without
            // an explicit Locale.
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Glide requires clearMemory on the main thread and clearDiskCache on a
                        // background thread, hence the split between this call and the new thread.
                        Glide.get(activity).clearMemory();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(activity).clearDiskCache();
                                ToastBean.getInstance().showToast("Glide clearMemory and clearDiskCache successfully!");
                            }
                        }).start();

                        break;
                    case 1:
                        // The radio view persists a choice as soon as it is checked, so the OK
                        // button only closes this dialog and needs no listener.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setCancelable(false);
                        builder.setView(buildWalletHostView(activity));
                        builder.setPositiveButton(com.branoro.wrap.R.string.ok, null);
                        builder.create().show();
                        break;

                    case 2://用户权限
                        // Read-only report; each line pairs a label with the current value from
                        // UserAppAccessBean, and nothing is changed.
                        UserAppAccessBean userAppAccessBean = UserAppAccessBean.getInstance();
                        new AlertDialog.Builder(activity)
                                .setTitle("用户权限")
                                .setMessage("协作圈权限:" + userAppAccessBean.hasTeamZoneAccess() +
                                        "\n钱包权限:" + userAppAccessBean.hasWalletAccess() +
                                        "\n同事圈权限:" + userAppAccessBean.hasEmployeeZoneAccess() +
                                        "\n发送图片权限:" + userAppAccessBean.hasImageAccess() +
                                        "\n保存图片到本地相册:" + userAppAccessBean.hasImageSaveAccess() +
                                        "\n发送文件权限:" + userAppAccessBean.hasFileAccess() +
                                        "\n发送文件大小:" + userAppAccessBean.getFileLimit() +
                                        "\n选择部门或人员创建群聊:" + userAppAccessBean.hasGroupWithDepartAccess() +
                                        "\n美信电话:" + userAppAccessBean.hasMeixinPhoneAccess() +
                                        "\n邮箱:" + userAppAccessBean.hasEmailAccess() +
                                        "\n创建群聊成员数量:" + userAppAccessBean.getGroupLimit() +
                                        "\n红包:" + userAppAccessBean.hasRedPackageAccess() +
                                        "\n关闭水印开关:" + userAppAccessBean.hasImageWaterMark() +
                                        "\n创建群聊权限:" + userAppAccessBean.hasGroupAccess() +
                                        "\n群发助手权限" + userAppAccessBean.hasGROUP_ASSIST() +
                                        "\n跨域建群权限" + userAppAccessBean.getGroupCrossKeyList().toString())
                                .setPositiveButton("确认", null)
                                .show();
                        break;
                    case 3://清空@我的未发送消息的已读记录
                        // The username is wrapped in % wildcards for LIKE, e.g. username "abc"
                        // gives "%abc%", matching any atIds value that contains abc.
                        Observable.just(MIMClient.getUsername())
                                .map(new Function<String, String>() {
                                    @Override
                                    public String apply(String s) throws Exception {
                                        return "%" + s + "%";
                                    }
                                })
                                .map(new Function<String, Boolean>() {
                                    @Override
                                    public Boolean apply(String s) throws Exception {
                                        try {
                                            SQLiteDatabase sqLiteDatabase = IMSQLiteOpenHelper.getHelper().getWritableDatabase();
                                            // This string only feeds the log line; the statement
                                            // actually executed below binds the pattern as an
                                            // argument instead of inlining it.
                                            String exec = "UPDATE Message set `readIds` = '' where `msgDeliveryState` = 0 and `atIds` like " + s;
                                            MLog.i("exec ----" + exec + "------ on " + Thread.currentThread().getName());
                                            // Clears readIds only on rows whose msgDeliveryState
                                            // is 0 and whose atIds match the pattern.
                                            sqLiteDatabase.execSQL("UPDATE Message set `readIds` = '' where `msgDeliveryState` = 0 and `atIds` like ? ", new String[]{s});
                                            return true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Any exception is swallowed and turned into false, so the
                                        // subscriber always receives a Boolean and shows the
                                        // failure toast instead of an error.
                                        return false;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        ToastBean.getInstance().showToast(aBoolean ? "重置成功" : "重置失败");
                                    }
                                });
                        break;
                    case 4://im debug
                        // Flips the IM debug flag; the label of item 4 reads MIMClient.isDebug()
                        // when the list is built.
                        MIMClient.setIsDebug(!MIMClient.isDebug());
                        break;
                    case 5:
                        //切换模拟im登录失败
                        MIMClient.set(MIMClient.getIMCommand().loginCode == 1 ? 2 : 1);
                        break;
                    case 6:
                        //测试bugly 发送crash到bugly 后台
                        CrashReport.testJavaCrash();
                        break;
                    case 7:
                        //切换心跳日志 by heartBeatCode
                        MIMClient.set(MIMClient.getIMCommand().heartBeatCode == 3 ? 4 : 3);
                        break;
                    case 8://app 版本信息
                        // %d needs URL.APP_BUILD to be an integral type, or String.format throws.
                        ToastBean.getInstance().showToast(String.format("Version: %s, Build: %d", URL.APP_VERSION, URL.APP_BUILD));
                        break;
                    case 9:
                        // Reuses the view_plugin_dialog layout and its input_password EditText as
                        // a URL box, with the hint and input type set for plain text.
                        final View view = LayoutInflater.from(activity).inflate(com.branoro.wrap.R.layout.view_plugin_dialog, null);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle("Open webview");
                        dialogBuilder.setView(view);
                        dialogBuilder.setCancelable(false);
                        final EditText text = view.findViewById(com.branoro.wrap.R.id.input_password);
                        text.setHint("Please input your url");
                        text.setInputType(InputType.TYPE_CLASS_TEXT);
                        dialogBuilder.setNegativeButton(com.branoro.wrap.R.string.cancel, null);
                        dialogBuilder.setPositiveButton(com.branoro.wrap.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The typed text is passed to WebHelper as is, with
                                // From.WEB_NO_TITLE choosing the page style.
                                WebHelper.intent(activity).from(From.WEB_NO_TITLE).url(text.getText().toString()).start();
                            }
                        });
                        dialogBuilder.create().show();
                        break;
                    case 10:
                        // OkHttp calls both methods on its own worker thread, not on the main
                        // thread.
                        Callback callback = new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                ToastBean.getInstance().showToast(e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Closing the response releases its connection; the body is never
                                // read.
                                response.close();
                                ToastBean.getInstance().showToast("success!");
                            }
                        };
                        // Resolves the IM database file from the name the open helper reports,
                        // under the app's database directory.
                        File file = CommonApplication.getApp().getDatabasePath(IMSQLiteOpenHelper.getHelper().getDatabaseName());
                        OkHttpClient httpClient = new OkHttpClient.Builder().build();

                        // The whole file becomes a single form part named "uploadfile" that
                        // carries the file's own name.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
                        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("uploadfile", file.getName(), requestBody)
                                .build();
                        Request request = new Request.Builder()
                                .post(body)
                                .url("http://dev.upload.example/api/upload")
                                .build();
                        // enqueue returns at once; a new OkHttpClient is built on every tap of
                        // this item.
                        httpClient.newCall(request).enqueue(callback);
                        break;
                }
            }
        });
        // The OK button only closes the menu; the actions run from item taps.
        builder.setPositiveButton(com.branoro.wrap.R.string.ok, null);
        return builder.create();
    }

    /**
     * 获取MSDK钱包地址，未设置时返回默认值
     */
    public static String getWalletHost() {
        // The default host is looked up by resource name at runtime in the app package rather than
        // through a compiled R field.
        Context context = CommonApplication.getAppContext();
        int id = context.getResources().getIdentifier("base_new_wallet", "string",
                context.getPackageName());
        String value = context.getString(id);
        // Returns the stored host when one was configured, otherwise the base_new_wallet string.
        return ConfigBean.getInstance().get(walletHostKey, value, true);
    }

    private static View buildWalletHostView(final Activity activity) {
        // The current host decides which radio button starts checked.
        final String old = getWalletHost();
        final String[] hosts = new String[]{
                "https://wallet.primary.example/",
                "https://wallet.secondary.example/",
        };
        // Generated ids are added in the same order as hosts, so index i in checkedIds maps to
        // hosts[i] in the listener.
        final List<Integer> checkedIds = new ArrayList<>(2);
        RadioGroup radioGroup = new RadioGroup(activity);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // 15 dp margins are converted to pixels for the current screen density.
        params.leftMargin = ScreenUtil.dip2px(activity, 15);
        params.topMargin = ScreenUtil.dip2px(activity, 15);
        params.rightMargin = ScreenUtil.dip2px(activity, 15);
        for (String host : hosts) {
            RadioButton radioButton = new RadioButton(activity);
            radioButton.setPadding(10, 0, 0, 0);
            radioButton.setText(host);
            radioButton.setTextColor(Color.BLACK);
            // Only an exact string match is checked; if the current host matches neither entry,
            // the group starts with nothing selected.
            radioButton.setChecked(TextUtils.equals(old, host));
            //API小于17的话不需要
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                int id = View.generateViewId();
                checkedIds.add(id);
                radioButton.setId(id);
            }
            radioGroup.addView(radioButton, params);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The chosen host is written to ConfigBean at once, so no confirm step is needed
                // to save it.
                if (checkedId == checkedIds.get(0)) {
                    ConfigBean.getInstance().config(walletHostKey, hosts[0], true);
                } else if (checkedId == checkedIds.get(1)) {
                    ConfigBean.getInstance().config(walletHostKey, hosts[1], true);
                }
            }
        });
        return radioGroup;
    }
}

/*
 * Builds and runs a developer-mode menu. create shows a confirmation dialog, and its OK button
 * calls createDialog, which asks getActions for a fresh list of labelled DeveloperModeAction
 * entries and runs every entry whose label matches the tapped item. Each entry is a Runnable that
 * acts on the given activity or on shared app state: the image caches, the MIMClient debug and
 * command flags, the IM message database, the wallet host stored in ConfigBean, the clipboard, and
 * a dev server that receives or returns the database file. Labels that show a flag embed its value
 * at the moment getActions runs. isDeveloper checks CommonApplication's last uid against a fixed
 * list.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.branoro.Wrap;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.IOUtils;
import com.branoro.common.sdk.util.ScreenUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.model.DeveloperModeAction;
import com.branoro.push.bean.HuaweiBean;
import com.branoro.wrap.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.wcdb.database.SQLiteDatabase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @Description:开发者模式配置类
 */

public class DeveloperBean {

    /**
     * Fixed id list read by isDeveloper. getDevelopers returns this same instance, so anything a
     * caller adds to it also changes the result of isDeveloper.
     */
    private static final List<String> developers = new ArrayList<>();

    static {
        developers.add("developer1");
        developers.add("developer2");
        developers.add("developer3");
        developers.add("developer4");
        developers.add("developer5");
    }


    /**
     * ConfigBean key for the chosen wallet host. The radio group in createWalletRadiogroup writes
     * it, and getWalletHost reads it.
     */
    private static final String MIDEA_WALLET_HOST = "midea_wallet_host";

    //暴力测试图片逻辑
    public static boolean CRAZY_IMG_MODE = false;

    /**
     * Returns a new list on every call, in a fixed order. Labels that show the IM log, login and
     * heartbeat flags are formatted now and are not updated after a tap. createDialog calls this
     * each time the menu opens, so a reopened menu shows the current values. Every Runnable
     * captures the given activity.
     */
    public static List<DeveloperModeAction> getActions(final BaseActivity activity) {
        List<DeveloperModeAction> actions = new ArrayList<>();

        // Glide requires clearMemory on the main thread and clearDiskCache off it. The memory
        // cache is therefore cleared here on the calling thread, and the disk cache on a new
        // thread, which also shows the toast.
        DeveloperModeAction action = new DeveloperModeAction("Glide clear", new Runnable() {
            @Override
            public void run() {
                Glide.get(activity).clearMemory();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(activity).clearDiskCache();
                        ToastBean.getInstance().showToast("Glide clearMemory and clearDiskCache successfully!");
                    }
                });
                thread.start();
            }
        });
        actions.add(action);
        // The dialog only hosts the radio group. Picking a button saves the host at once through
        // the group's listener, so OK just closes the dialog. The dialog is not cancelable, so OK
        // is the only way out.
        DeveloperModeAction action1 = new DeveloperModeAction("Wallet host", new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setView(createWalletRadiogroup(activity));
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();

            }
        });
        actions.add(action1);

        // Read-only dump of the flags and limits held by UserAppAccessBean into one message;
        // nothing is changed.
        DeveloperModeAction action2 = new DeveloperModeAction("App Permission", new Runnable() {
            @Override
            public void run() {
                UserAppAccessBean accessBean = UserAppAccessBean.getInstance();
                new AlertDialog.Builder(activity)
                        .setTitle("用户权限")
                        .setMessage("协作圈权限:" + accessBean.hasTeamZoneAccess()
                                + "\n钱包权限:" + accessBean.hasWalletAccess()
                                + "\n同事圈权限:" + accessBean.hasEmployeeZoneAccess()
                                + "\n发送图片权限:" + accessBean.hasImageAccess()
                                + "\n保存图片到本地相册:" + accessBean.hasImageSaveAccess()
                                + "\n发送文件权限:" + accessBean.hasFileAccess()
                                + "\n发送文件大小:" + accessBean.getFileLimit()
                                + "\n选择部门或人员创建群聊:" + accessBean.hasGroupWithDepartAccess()
                                + "\n美信电话:" + accessBean.hasMeixinPhoneAccess()
                                + "\n邮箱:" + accessBean.hasEmailAccess()
                                + "\n创建群聊成员数量:" + accessBean.getGroupLimit()
                                + "\n红包:" + accessBean.hasRedPackageAccess()
                                + "\n关闭水印开关:" + accessBean.hasImageWaterMark()
                                + "\n创建群聊权限:" + accessBean.hasGroupAccess()
                                + "\n群发助手权限" + accessBean.hasGROUP_ASSIST()
                                + "\n跨域建群权限" + accessBean.getGroupCrossKeyList().toString())
                        .setPositiveButton("确认", null)
                        .show();
            }
        });
        actions.add(action2);

        // Sets isAtMe on messages whose atIds contain the current username. The update runs on the
        // io scheduler, and the result toast runs on the main thread.
        DeveloperModeAction action3 = new DeveloperModeAction("ALl Unread", new Runnable() {
            @Override
            public void run() {
                Observable.just(MIMClient.getUsername())
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(@io.reactivex.annotations.NonNull String username) throws Exception {
                                // Wraps the username for LIKE so it matches anywhere inside atIds.
                                // For example, "abc" becomes "%abc%".
                                return "%" + username + "%";
                            }
                        })
                        .map(new Function<String, Boolean>() {
                            @Override
                            public Boolean apply(@io.reactivex.annotations.NonNull String keyword) throws Exception {
                                // Starts false and becomes true only after execSQL returns. Any
                                // exception is caught here, so the subscriber always gets a
                                // Boolean and shows the failure toast instead of receiving an
                                // error.
                                boolean b = false;
                                try {
                                    SQLiteDatabase db = IMSQLiteOpenHelper.getHelper().getWritableDatabase();


                                    // Only rows with msgDeliveryState 0 are touched. The pattern
                                    // is passed as a bound argument, not built into the SQL text.
                                    db.execSQL("UPDATE Message set `isAtMe` = 1 where `msgDeliveryState` = 0 and `atIds` like ? ",
                                            new String[]{keyword});
                                    b = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return b;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isSuccessful) throws Exception {
                                ToastBean.getInstance().showToast(isSuccessful ? "重置成功" : "重置失败");
                            }
                        });
            }
        });
        actions.add(action3);

        // The label shows the debug flag as it was when the list was built. Tapping inverts
        // MIMClient's debug flag.
        DeveloperModeAction action4 = new DeveloperModeAction(String.format("IM Log is enable: %s", MIMClient.isDebug() + ""), new Runnable() {
            @Override
            public void run() {
                MIMClient.setIsDebug(!MIMClient.isDebug());
            }
        });
        actions.add(action4);

        // A loginCode of 1 is shown as "NO" and any other value as "YES". Tapping passes 2 to
        // MIMClient.set when the code is 1, and 1 otherwise, so a code of 2 or any other value
        // becomes 1.
        DeveloperModeAction action5 = new DeveloperModeAction(String.format("IM Login Failed: %s", MIMClient.getIMCommand().loginCode == 1 ? "NO" : "YES"), new Runnable() {
            @Override
            public void run() {
                MIMClient.set(MIMClient.getIMCommand().loginCode == 1 ? 2 : 1);
            }
        });
        actions.add(action5);

        // The crash reporter's testJavaCrash deliberately throws, which ends the app and produces
        // a report.
        DeveloperModeAction action6 = new DeveloperModeAction("Test bugly crash", new Runnable() {
            @Override
            public void run() {
                CrashReport.testJavaCrash();
            }
        });
        actions.add(action6);

        // A heartBeatCode of 3 is shown as enabled. Tapping sends 4 when it is 3, and 3 otherwise,
        // through the same MIMClient.set used for the login codes 1 and 2.
        DeveloperModeAction action7 = new DeveloperModeAction(String.format("HeartBeat log open: %s", MIMClient.getIMCommand().heartBeatCode == 3 ? "Yes" : "NO"), new Runnable() {
            @Override
            public void run() {
                MIMClient.set(MIMClient.getIMCommand().heartBeatCode == 3 ? 4 : 3);
            }
        });
        actions.add(action7);

        DeveloperModeAction action8 = new DeveloperModeAction("App version", new Runnable() {
            @Override
            public void run() {
                // Locale.CHINA only affects how the %d build number is formatted.
                ToastBean.getInstance().showToast(
                        String.format(Locale.CHINA,
                                "Version: %s, Build: %d",
                                URL.APP_VERSION,
                                URL.APP_BUILD
                        ));
            }
        });
        actions.add(action8);

        DeveloperModeAction action9 = new DeveloperModeAction("Huawei token", new Runnable() {
            @Override
            public void run() {
                // Copies the push token held by HuaweiBean to the clipboard, then reads the token
                // a second time for the toast text.
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                cmb.setText(HuaweiBean.getInstance().getToken());
                ToastBean.getInstance().showToast(HuaweiBean.getInstance().getToken() + " 拷贝成功");
            }
        });
        actions.add(action9);

        DeveloperModeAction action10 = new DeveloperModeAction("Open webview", new Runnable() {
            @Override
            public void run() {
                // Reuses the input_password field of the plugin dialog layout as a URL box.
                // Setting the input type to plain TYPE_CLASS_TEXT stops the text from being
                // masked.
                final View layout1 = LayoutInflater.from(activity).inflate(R.layout.view_plugin_dialog, null);
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setTitle("Open webview");
                b.setView(layout1);
                b.setCancelable(false);

                final EditText passwordET = (EditText) layout1.findViewById(R.id.input_password);
                passwordET.setHint("Please input your url");
                passwordET.setInputType(InputType.TYPE_CLASS_TEXT);
                b.setNegativeButton(R.string.cancel, null);
                b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text is passed as the URL with no checks, so even an empty
                        // field starts WebHelper.
                        WebHelper.intent(activity).from(From.WEB_NO_TITLE).url(passwordET.getText().toString()).start();
                    }
                });
                b.create().show();
            }
        });
        actions.add(action10);

        // Posts the IM database file as the multipart form field "uploadfile", using the file's
        // own name.
        DeveloperModeAction action11 = new DeveloperModeAction("upload log", new Runnable() {
            @Override
            public void run() {
                 Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp runs this callback on its worker thread, not the main thread.
                        ToastBean.getInstance().showToast(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // onResponse fires for every HTTP status. The body is closed without being
                        // read, which releases the connection, and the toast follows.
                        response.close();
                        ToastBean.getInstance().showToast("success!");
                    }
                };

                String url = "https://dev-server.example/app/api/upload";
                // getDatabasePath resolves the database file from the name the IM helper reports.
                File file = CommonApplication.getApp().getDatabasePath(IMSQLiteOpenHelper.getHelper().getDatabaseName());

                // A new OkHttpClient is built on every tap.
                OkHttpClient client = new OkHttpClient.Builder().build();


                final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

                // The whole file becomes the part body, labelled with the image/png media type.
                RequestBody body = RequestBody.create(MEDIA_TYPE_PNG, file);
                RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("uploadfile", file.getName(), body)
                        .build();
                Request request = new Request.Builder().post(requestBody).url(url).build();

                client.newCall(request).enqueue(callback);


            }
        });


        actions.add(action11);

        // Downloads the user's last database from the dev server and swaps it in place of the
        // local one. The old file is kept as a timestamped backup.
        DeveloperModeAction action12 = new DeveloperModeAction("restore last", new Runnable() {
            @Override
            public void run() {
                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastBean.getInstance().showToast(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only status 200 is handled. Any other status just closes the response,
                        // with no toast.
                        if(response.code() == 200){
                            File file = CommonApplication.getApp().getDatabasePath(IMSQLiteOpenHelper.getHelper().getDatabaseName());
                            // The download goes to a sibling file with the suffix "_download". The
                            // current database will be renamed to the same path plus "_" and the
                            // time in MMdd_HH_mm_ss form.
                            File fileDownload = new File(file.getAbsolutePath() + "_download");
                            File fileBak = new File(file.getAbsolutePath() + "_" + new SimpleDateFormat("MMdd_HH_mm_ss", Locale.CHINA).format(new Date()));
                            if(!fileDownload.exists()){
                                fileDownload.createNewFile();
                            }
                            // FileOutputStream truncates an existing file, so a leftover download
                            // from an earlier run is overwritten.
                            FileOutputStream fos = new FileOutputStream(fileDownload);
                            try {
                                IOUtils.copy(response.body().byteStream(), fos);
                            } finally {
                                response.close();
                                fos.close();
                            }
                            // The IM client is disconnected before its database file is moved. The
                            // live file is moved to the backup path first, and only then is the
                            // download moved into the freed path.
                            MIMClient.disconnect();
                            FileUtil.moveFile(file.getAbsolutePath(), fileBak.getAbsolutePath());
                            FileUtil.moveFile(fileDownload.getAbsolutePath(), file.getAbsolutePath());
                            ToastBean.getInstance().showToast("restore finish!");
                        } else {
                            response.close();
                        }


                    }
                };

                // The username is added to the query string as it is.
                String url = "https://dev-server.example/app/api/lastDb?username=" + MIMClient.getUsername();

                OkHttpClient client = new OkHttpClient.Builder().build();

                Request request = new Request.Builder().url(url).build();

                client.newCall(request).enqueue(callback);


            }
        });


        actions.add(action12);


        DeveloperModeAction action13 = new DeveloperModeAction("Get user Info", new Runnable() {
            @Override
            public void run() {

                // The lenient Gson instance serialises MIMClient's user info. OK copies that same
                // JSON to the clipboard.
                Gson gson = new GsonBuilder().setLenient().create();
                final String json = gson.toJson(MIMClient.getIMUserInfo());

                new AlertDialog.Builder(activity)
                        .setTitle("用户信息")
                        .setMessage(json)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                                cmb.setText(json);
                                ToastBean.getInstance().showToast("用户信息拷贝成功");
                            }
                        })
                        .show();

            }
        });
        actions.add(action13);

        DeveloperModeAction action14 = new DeveloperModeAction("Upload custom log", new Runnable() {
            @Override
            public void run() {
                uploadCustomLog();
            }
        });
        actions.add(action14);

        DeveloperModeAction action15 = new DeveloperModeAction("TinkerId", new Runnable() {
            @Override
            public void run() {

                // The toast from logTinkerResult is shown before the dialog.
                logTinkerResult();

                try {
                    PackageManager pm = activity.getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    // Reads the TINKER_ID meta-data string that the app's manifest entry declares.
                    // If the package lookup fails, the exception is only printed and no dialog
                    // appears.
                    String tinkerId = appInfo.metaData.getString("TINKER_ID");
                    new AlertDialog.Builder(activity)
                            .setTitle("TinkerId")
                            .setMessage(tinkerId)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        actions.add(action15);

        DeveloperModeAction action16 = new DeveloperModeAction("crazy send img", new Runnable() {
            @Override
            public void run() {
                // CRAZY_IMG_MODE is flipped on a new thread, which then shows a toast with the new
                // value.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CRAZY_IMG_MODE = !CRAZY_IMG_MODE;
                        ToastBean.getInstance().showToast("crazy send img mode:" + (CRAZY_IMG_MODE ? "on" : "off"));
                    }
                });
                thread.start();
            }
        });
        actions.add(action16);

        return actions;
    }


    private static void logTinkerResult() {
        String result = "This is tinker result fix#13";
        ToastBean.getInstance().showToast(result);
    }

    /**
     * Entry point. Returns an unshown, non-cancelable confirmation dialog, and the caller must
     * call show. OK opens the action menu only if the activity is not finishing, which avoids
     * showing a dialog on a window that is going away.
     */
    public static AlertDialog create(final BaseActivity activity) {
        assert activity != null;
        return new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("是否进入app开发者模式？")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!activity.isFinishing()) {
                            createDialog(activity).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .create();
    }

    /**
     * items is filled in the same order as actions, so items[which] is the label of the tapped
     * row.
     */
    private static AlertDialog createDialog(final BaseActivity activity) {
        final List<DeveloperModeAction> actions = getActions(activity);
        final String[] items = new String[actions.size()];
        for (int i = 0; i < actions.size(); i++) {
            items[i] = actions.get(i).getText();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Actions are found by label rather than by index. Every action whose match
                // accepts the text runs, so two actions with the same label would both run.
                String text = items[which];
                for (DeveloperModeAction item : actions) {
                    if (item.match(text)) {
                        item.getRunnable().run();
                    }
                }
            }
        });
        // The menu is not cancelable, so OK is how it is closed without choosing an action.
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }

    /**
     * Returns the host stored under the wallet key, falling back to Wrap.getWalletApi() when none
     * is stored. The same trailing true flag is passed when the host is written in
     * createWalletRadiogroup.
     */
    public static String getWalletHost() {
        return ConfigBean.getInstance().get(MIDEA_WALLET_HOST, Wrap.getWalletApi(), true);
    }

    @Deprecated
    private static View createWalletRadiogroup(final Activity activity) {
        final String save = getWalletHost();
        final String[] urls = new String[]{
                "https://wallet-uat.example/",
                "https://wallet.example/"
        };
        // Holds the generated button ids in URL order, so ids.get(i) belongs to urls[i]. The
        // listener relies on this pairing.
        final List<Integer> ids = new ArrayList<>(2);
        RadioGroup group = new RadioGroup(activity);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left, top and right margins are 15dp, converted to pixels. All buttons share the one
        // params object.
        params.leftMargin = ScreenUtil.dip2px(activity, 15f);
        params.topMargin = ScreenUtil.dip2px(activity, 15f);
        params.rightMargin = ScreenUtil.dip2px(activity, 15f);
        RadioButton rb;
        for (String url : urls) {
            rb = new RadioButton(activity);
            rb.setPadding(10, 0, 0, 0);
            rb.setText(url);
            rb.setTextColor(Color.BLACK);
            rb.setChecked(TextUtils.equals(save, url));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The generated ids are kept in ids and matched against checkedId in the listener.
                int id = View.generateViewId();
                ids.add(id);
                rb.setId(id);
            }
            group.addView(rb, params);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // ids.get(0) is an Integer compared with the int checkedId, so it unboxes and the
                // values are compared, not the references. Checking a button writes its URL to
                // ConfigBean at once.
                if (checkedId == ids.get(0)) {
                    ConfigBean.getInstance().config(MIDEA_WALLET_HOST, urls[0], true);
                } else if (checkedId == ids.get(1)) {
                    ConfigBean.getInstance().config(MIDEA_WALLET_HOST, urls[1], true);
                }
            }
        });
        return group;
    }

    @Optional
    public static void uploadCustomLog() {
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public static List<String> getDevelopers() {
        return developers;
    }

    /**
     * contains compares with equals. Because the list holds no null, a null uid gives false.
     */
    public static boolean isDeveloper() {
        return developers.contains(CommonApplication.getApp().getLastUid());
    }
}

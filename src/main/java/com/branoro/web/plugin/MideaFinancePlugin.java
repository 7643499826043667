/*
 * Serves a finance web page with native helpers: AES and RSA encryption, a signed key-request URL,
 * key/value storage in the app's private SharedPreferences, and version and update queries through
 * WebAidlManger. It also runs camera flows (live detection, ID card and bank card recognition) and
 * a wallet pay page. Most synchronous actions answer their callback at once and return true. The
 * camera and pay actions keep their callback in mCallbackContext and start an activity with a
 * request code, and onActivityResult answers that callback later. Login waits for a token
 * delivered over EventBus, and an unmatched action makes execute return false.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.branoro.IApplication;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.event.FinanceEvent;
import com.branoro.commonui.event.WTokenEvent;
import com.branoro.commonui.event.WTokenStartEvent;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.web.ICountly;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.IPermissionCallback;
import com.branoro.web.finace.utils.AESCoderUtil;
import com.branoro.web.finace.utils.RSACoderUtil;
import com.branoro.wrap.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaFinancePlugin extends CordovaPlugin {

    /**
     * Holds the callback of the latest activity-launching action for onActivityResult to answer,
     * so a new such call replaces an earlier pending one.
     */
    private CallbackContext mCallbackContext;

    /**
     * Request codes sent to startActivityForResult and matched in onActivityResult; the ID card
     * and bank card flows use the literals 101 and 102 instead.
     */
    private static final int START_LIVEDETECT = 100;
    private static final int OPENPAYPAGE = 110;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Only actions whose reply comes later through onActivityResult ("userLogin" excepted)
        // store their callback; all others reply through the parameter directly.
        if (TextUtils.equals(action, "bioassay") || TextUtils.equals(action, "bioassayLoginPay")
                || TextUtils.equals(action, "openPayPage") || TextUtils.equals(action, "discernIDcard")
                || TextUtils.equals(action, "discernBank")) {
            mCallbackContext = callbackContext;
        }
        if (TextUtils.equals(action, "AESEncrypt")) {
            try {
                // key, iv and data all come from the first argument object. With no such object
                // optJSONObject returns null, the next line throws, and the catch sends an empty
                // error.
                JSONObject param = args.optJSONObject(0);
                String key = param.optString("key");
                String iv = param.optString("iv");
                String data = param.optString("data");
                String encrypt = AESCoderUtil.encrypt(key, iv, data);
                callbackContext.success(encrypt);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "AESDecrypt")) {
            try {
                JSONObject param = args.optJSONObject(0);
                String key = param.optString("key");
                String iv = param.optString("iv");
                String data = param.optString("data");

                String decrypt = AESCoderUtil.decrypt(key, iv, data);
                callbackContext.success(decrypt);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "RSAEncrypt")) {
            try {
                JSONObject param = args.optJSONObject(0);
                // Both RSA actions take the key from getRSAPublicKey, chosen by build type, and
                // read only "data" from the page.
                String publicKey = getRSAPublicKey();
                String data = param.optString("data");
                String encrypt = RSACoderUtil.encryptByPublicKey(publicKey, data);
                callbackContext.success(encrypt);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "RSADecrypt")) {
            try {
                JSONObject param = args.optJSONObject(0);
                String publicKey = getRSAPublicKey();
                String data = param.optString("data");
                String decrypt = RSACoderUtil.decryptByPublicKey(publicKey, data);
                callbackContext.success(decrypt);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "getSecurityKeyUrl")) {
            /**
             * 生成完整的动态密钥获取地址
             * asymmkeygroup: 非对称密钥组id
             * asymmkeyversion：非对称密钥组版本
             * source：时间戳加随机字符组成的源串
             * signature：source的rsa算法密文结果
             * keygroup：所需获取对称密钥组id
             * keyversion:所需获取对称密钥组版本
             * 最终拼接成：{baseUrl}?asymmkeygroup={asymmkeygroup}&asymmkeyversion={asymmkeyversion}&source={source}&signature={signature}&keygroup={keygroup}&keyversion={keyversion}
             */
            try {
                JSONObject param = args.optJSONObject(0);
                String baseUrl = param.optString("baseUrl");
                String keygroup = param.optString("keygroup");
                String keyversion = param.optString("keyversion");
                String asymmkeygroup;
                // Group id and version are fixed strings picked by isDebugMode from the package
                // name, not supplied by the page.
                if (isDebugMode()) {
                     asymmkeygroup = "10001";
                } else {
                     asymmkeygroup = "100000";
                }
                String asymmkeyversion;
                if (isDebugMode()) {
                    asymmkeyversion = "1467264864886";
                } else {
                    asymmkeyversion = "1470624475451";
                }

                String asymmkeyPublicKey = getRSAPublicKey();
                // source is the current time in milliseconds followed by three random lowercase
                // letters or digits, for example the millisecond count followed by "k3z".
                String source = getRandomSource();

                String signature = RSACoderUtil.encryptByPublicKey(asymmkeyPublicKey, source);
                // Only the signature goes through URLEncoder. source holds only letters and
                // digits, and baseUrl, keygroup and keyversion are appended exactly as the page
                // sent them.
                StringBuffer keyUrl = new StringBuffer();
                keyUrl.append(baseUrl)
                        .append("?asymmkeygroup=" + asymmkeygroup)
                        .append("&asymmkeyversion=" + asymmkeyversion)
                        .append("&source=" + source)
                        .append("&signature=" + URLEncoder.encode(signature, "UTF-8"))
                        .append("&keygroup=" + keygroup)
                        .append("&keyversion=" + keyversion);

                callbackContext.success(keyUrl.toString());
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "saveJson")) {
            try {
                // saveJson and getJson share one preference file named after the package, so
                // getJson with the same key reads back what saveJson stored.
                String key = args.optString(0);
                String json = args.optString(1);
                Context context = cordova.getActivity().getBaseContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context
                        .MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // apply() writes in the background, so success is sent before the value
                // necessarily reaches disk, though reads in this process already see it.
                editor.putString(key, json).apply();
                callbackContext.success();
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "getJson")) {
            try {
                String key = args.optString(0);
                Context context = cordova.getActivity().getBaseContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context
                        .MODE_PRIVATE);
                // An absent key yields "" as success, not an error.
                String json = sharedPreferences.getString(key, "");
                callbackContext.success(json);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "getVersionInfo")) {
            /**
             * 获取当前App的版本信息
             * 返回信息包括:
             * {
             *     "curVersion": 当前版本号
             *     "curBuild": 当前内测版本
             *     "newVersion": 如果有新版本,新版本版本号
             *     "newBuild": 如果有新版本,新版本内测版本
             * }
             */
            try {
                // curBuild and curVersion are always put; newVersion and newBuild are added only
                // when version info exists and reports a newer version.
                IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                VersionInfo versionInfo = iApplication.getVersionInfo();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("curBuild", iApplication.getAppBuild());
                jsonObject.put("curVersion", iApplication.getAppVersion());

                if (versionInfo != null && versionInfo.hasNewVersion()) {
                    jsonObject.put("newVersion", versionInfo.getVersion());
                    jsonObject.put("newBuild", versionInfo.getBuildNo());
                }
                callbackContext.success(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "getLatestAppVersion")) {
            /**
             * 获取最新的版本信息
             * 返回信息包括:
             * {
             *     "latestVersion": 最新版本号
             *     "latestBuildNo": 最新内测版本
             * }
             */
            try {
                IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                VersionInfo versionInfo = iApplication.getVersionInfo();
                JSONObject jsonObject = new JSONObject();
                // Falls back to the running app's version and build when no newer version is
                // known, so the page always receives both fields.
                if (versionInfo != null && versionInfo.hasNewVersion()) {
                    jsonObject.put("latestVersion", versionInfo.getVersion());
                    jsonObject.put("latestBuildNo", versionInfo.getBuildNo());
                } else {
                    jsonObject.put("latestVersion", iApplication.getAppVersion());
                    jsonObject.put("latestBuildNo", iApplication.getAppBuild());
                }
                callbackContext.success(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "getUpdateAppTask") || TextUtils.equals(action, "updateApp")) {
            /**
             * 开始后台下载app安装包
             */
            try {
                IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                // Both action names post the same update event, and success only means the event
                // was posted.
                iApplication.postUpdateAppEvent();
                callbackContext.success();
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if (TextUtils.equals(action, "uploadUserActionData")) {
            /*
             * 行为上传统计接口
             * */
            try {
                ICountly iCountly = WebAidlManger.getInterface().getICountly();
                // Only RemoteException is caught here; the first argument is passed through as a
                // plain string.
                iCountly.h5ExtraAction(args.optString(0));
                callbackContext.success();
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackContext.error("report h5action error");
            }
            return true;
        } else if (TextUtils.equals(action, "bioassay")) {
            /**
             * rxpermission自动检测app是否已经获取权限
             * 如果已获取权限,直接执行桥接回调
             * 如果未获取权限,自动弹出对话框请求授权,授权后执行桥接回调
             */
            requestPermissions(new String[]{"android.permission.CAMERA"}, new RequestPermissionsCallback() {
                @Override
                public void onResult(Boolean b) {
                    // On grant, starts the live detection activity by class name with sound off,
                    // and its result comes back in onActivityResult under START_LIVEDETECT.
                    if (b) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("openSound", false);// 是否开启提示音，true or false
                        intent.putExtra("comprehensive_set", bundle);
                        intent.setComponent(new ComponentName(cordova.getActivity(), "com.livedetect.LiveDetectActivity"));
                        cordova.startActivityForResult(MideaFinancePlugin.this, intent, START_LIVEDETECT);
                    } else {
                        ToastBean.getInstance().showToast(R.string.permission_camera_failed);
                    }
                }
            });
            return true;
        } else if (TextUtils.equals(action, "bioassayLoginPay")) {
            try {
                // Unlike bioassay, the camera permission is asked through the remote IPermissions
                // interface with a Stub callback. The extras set random action order, action code
                // "09", one action and "5" for singleActionDectTime.
                WebAidlManger.getInterface().getIPermissions().request(new String[]{"android.permission.CAMERA"}, new
                        IPermissionCallback.Stub() {
                            @Override
                            public void onResult(boolean b) throws RemoteException {
                                if (b) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isRandomable", true);
                                    bundle.putString("actions", "09"); // 此处可自定义实名认证动作
                                    bundle.putString("selectActionsNum", "1");
                                    bundle.putString("singleActionDectTime", "5");
                                    bundle.putBoolean("openSound", false);// 是否开启提示音，true or false
                                    intent.putExtra("comprehensive_set", bundle);
                                    intent.setComponent(new ComponentName(cordova.getActivity(),
                                            "com.livedetect.LiveDetectActivity"));
                                    cordova.startActivityForResult(MideaFinancePlugin.this, intent, START_LIVEDETECT);
                                } else {
                                    ToastBean.getInstance().showToast(R.string.permission_camera_failed);
                                }
                            }
                        });
            } catch (RemoteException e) {
                // A failed remote call is only printed, and the stored callback gets no reply from
                // this branch.
                e.printStackTrace();
            }
            return true;
        } else if (TextUtils.equals("openPayPage", action)) {
            // With no arguments the action still returns true but opens no page and leaves the
            // stored callback unanswered.
            if (args != null && args.length() > 0) {
                JSONObject data = args.optJSONObject(0);
                H5WalletInfo info = new H5WalletInfo();
                info.setUrl(data.optString("url"));
                info.setMethod(data.optString("method"));

                try {
                    String params = data.optString("params");
                    // params is a JSON string of key/value pairs, and pairs with an empty key or
                    // an empty value are skipped.
                    if (info.getMethod() != null && !TextUtils.isEmpty(params)) {
                        StringBuilder paramsP = new StringBuilder();
                        JSONObject jsonObject = new JSONObject(params);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (!TextUtils.isEmpty(key)) {
                                String value = jsonObject.optString(key);
                                if (!TextUtils.isEmpty(value)) {
                                    // Only GET values are URL-encoded, because they go into the
                                    // url; POST values are joined raw into the body string.
                                    if (TextUtils.equals(info.getMethod().toLowerCase(), "get")) {
                                        value = URLEncoder.encode(value, "UTF-8");
                                    }
                                    paramsP.append(key).append("=").append(value).append("&");
                                }
                            }
                        }
                        // Drops the trailing '&': with GET, {"a":"1","b":"x y"} gives "a=1&b=x+y".
                        // If no pair was appended, substring throws and the catch logs it.
                        String result = paramsP.substring(0, paramsP.length() - 1);
                        // POST stores the joined string as params, and GET appends it to the url
                        // after '?'. Any other method leaves info unchanged.
                        if (TextUtils.equals(info.getMethod().toLowerCase(), "post")) {
                            info.setParams(result);
                        } else if (TextUtils.equals(info.getMethod().toLowerCase(), "get")) {
                            info.setUrl(info.getUrl() + "?" + result);
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e);
                } finally {
                    // Placed in finally so the wallet page opens even when params parsing fails,
                    // carrying whatever url and method were already set.
                    Intent intent = WebHelper.intent(cordova.getWebActivity())
                            .from(From.WEB_WALLET)
                            .h5WalletInfo(info)
                            .title(null)
                            .get();
                    cordova.startActivityForResult(this, intent, OPENPAYPAGE);
                }
                return true;
            }
            return true;
        } else if (TextUtils.equals("discernIDcard", action)) {

            requestPermissions(new String[]{"android.permission.CAMERA"}, new RequestPermissionsCallback() {
                @Override
                public void onResult(Boolean b) {
                    // On grant, opens the ID card recognition activity. Its result is read from a
                    // cache file under request code 101.
                    if (b) {
                        Intent intent = new Intent();
                        ComponentName componentName =
                                new ComponentName(cordova.getActivity(), "com.branoro.web.finace.identification.IdCardActivity");
                        intent.setComponent(componentName);
                        cordova.startActivityForResult(MideaFinancePlugin.this, intent, 101);
                    } else {
                        ToastBean.getInstance().showToast(R.string.permission_camera_failed);
                    }
                }
            });
            return true;
        } else if (TextUtils.equals("discernBank", action)) {
            requestPermissions(new String[]{"android.permission.CAMERA"}, new RequestPermissionsCallback() {
                @Override
                public void onResult(Boolean b) {
                    // Same flow as discernIDcard, but it opens bank card recognition and is
                    // matched under request code 102.
                    if (b) {
                        Intent intent = new Intent();
                        ComponentName componentName =
                                new ComponentName(cordova.getActivity(), "com.branoro.web.finace.identification.BankMainActivity");
                        intent.setComponent(componentName);
                        cordova.startActivityForResult(MideaFinancePlugin.this, intent, 102);
                    } else {
                        ToastBean.getInstance().showToast(R.string.permission_camera_failed);
                    }
                }
            });
            return true;
        } else if (TextUtils.equals("userLogin", action)) {// 授权登录接口
            // The new WToken is kept reachable only by its own EventBus registration until a token
            // arrives.
            new WToken(callbackContext);
            return true;
        }
        return false;
    }

    /**
     * Posts WTokenStartEvent when constructed, answers the stored page callback with the token of
     * the next WTokenEvent, and then unregisters. Its empty WTokenStartEvent handler also receives
     * the start event it posts itself and ignores it.
     */
    public static class WToken {

        private CallbackContext callbackContext;

        public WToken(CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
            EventBus.getDefault().register(this);
            EventBus.getDefault().post(new WTokenStartEvent());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(WTokenEvent token) {
            callbackContext.success(token.getToken());
            // Clearing the callback and unregistering make the reply one-shot, so a later
            // WTokenEvent cannot answer the same page call again.
            callbackContext = null;
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(WTokenStartEvent token) {

        }
    }

    /**
     * Broadcasts a FinanceEvent after live detection. It is created in onActivityResult on the
     * main thread and subscribes in MAIN mode, so it gets its own event during the post and
     * unregisters at once.
     */
    public static class LiveDetect {

        public LiveDetect() {
            EventBus.getDefault().register(this);
            EventBus.getDefault().post(new FinanceEvent());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(FinanceEvent result) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean isDebugMode() {
        // Test builds are recognized by ".test" in the package name. This picks the key group, key
        // version and public key.
        String packageName = cordova.getActivity().getPackageName();
        return packageName.contains(".test");
    }

    /**
     * Receives the combined grant result from requestPermissions on the main thread.
     */
    interface RequestPermissionsCallback {
        void onResult(Boolean b);
    }

    /**
     * Builds and subscribes RxPermissions inside runOnUiThread, so execute can call it from any
     * thread. RxPermissions emits true only when every requested permission is granted. On error
     * the throwable is only logged and the callback is not called.
     */
    private void requestPermissions(final String[] permissions, final RequestPermissionsCallback callback) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions(cordova.getActivity());

                rxPermissions.
                        request(permissions)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean b) throws Exception {
                                if (callback != null) {
                                    callback.onResult(b);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MLog.e(throwable);
                            }
                        });
            }
        });
    }

    /**
     * 获取安全密钥组群公钥
     *
     * @return 公钥
     */
    private String getRSAPublicKey() {
        //正式环境公钥
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoQVGC10RGfxeIUiadDzT6+2ueqOGbbSt4pM4VJzfTxuPTFlSI+8EbB5suqIDan73pJ4fDa3gyYCx4VM5VYYKhyGlNbFEeUhPbJVeUHUAN48XF0LaC318GmiEfgIgLeuk/N3fRXCE5o3sxkXEOuhLYH1+ljV/wfvN8JR4rAZHLqwIDAQAB";
        //test环境公钥
        if (isDebugMode()) {
            // In test builds this key replaces the production key assigned above.
            publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCc3gv4N+wMpVNZDsFeAsIrFGrPL6p5HVN+8fHiB+Oq6sVT5czvwPLPTgA2VR7dFBg3ngSmlZrfoz5X9jPnblqJ2pDQEkNjqDpXLP6hpBV4zJg7dgBe4LFE92akbeKOvXaEcE2su+1tddDMxSi97oyjJapZB1st8EYorbjjnNhTWwIDAQAB";
        }
        return publicKey;
    }

    /**
     * 创建当前时间戳加3位随机字符的组合源
     *
     * @return randomSource
     */
    private static String getRandomSource() {
        // The 36-character alphabet matches nextInt(36), which returns indexes 0 to 35, so every
        // character can be picked.
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuffer randomSource = new StringBuffer();
        // Timestamp first, then three characters, so a current time in milliseconds gives 13
        // digits plus 3 characters, 16 in all.
        randomSource.append(System.currentTimeMillis());

        for (int i = 0; i < 3; i++) {
            int number = random.nextInt(36);
            randomSource.append(base.charAt(number));
        }
        return randomSource.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Live detection replies only when a callback is stored. RESULT_OK sends
        // FinanceEvent.handleResult(intent), and any other code, cancel included, sends an error
        // JSON with isSuccess false and errCode 1.
        if (requestCode == START_LIVEDETECT && mCallbackContext != null) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    mCallbackContext.success(FinanceEvent.handleResult(intent));
                    break;
                default:
                    JSONObject resultObject = new JSONObject();
                    try {
                        resultObject.put("isSuccess", false);
                        resultObject.put("message", "检测失败");
                        resultObject.put("errCode", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCallbackContext.error(resultObject.toString());
                    break;
            }
            // Runs after either outcome, so FinanceEvent is broadcast whether detection succeeded
            // or not.
            new LiveDetect();
        } else if (requestCode == OPENPAYPAGE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (intent != null) {
                        // The pay page returns its result url in the "retrun_url" extra, and an
                        // empty or missing value is reported as an error.
                        String result = intent.getStringExtra("retrun_url");
                        if (TextUtils.isEmpty(result)) {
                            mCallbackContext.error("获取失败");
                        } else {
                            mCallbackContext.success(result);
                        }
                    } else {
                        mCallbackContext.error("获取失败");
                    }
                    break;
                default:
                    mCallbackContext.error("获取失败");
                    break;
            }
        } else if (requestCode == 101) {
            try {
                // The ID card activity leaves its result in a file under URL.CACHE_PATH. The file
                // is read into one string and then deleted, so a later scan cannot return an old
                // result.
                File file = new File(URL.CACHE_PATH + File.separator + "EXIDCardResult");
                mCallbackContext.success(readFile(file));
                file.delete();
            } catch (Exception e) {
                MLog.e(e);
                mCallbackContext.error("识别错误");
            }
        } else if (requestCode == 102) {
            try {
                // Same as the ID card branch, using the "EXBankCardInfo" file that bank card
                // recognition writes.
                File file = new File(URL.CACHE_PATH + File.separator + "EXBankCardInfo");
                mCallbackContext.success(readFile(file));
                file.delete();
            } catch (Exception e) {
                MLog.e(e);
                mCallbackContext.error("识别错误");
            }
        }
    }

    /**
     * Joins all lines with no separator, so line breaks are dropped. Read errors are only printed,
     * and whatever was read so far is returned.
     */
    public String readFile(File file) {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the reader whether or not the loop threw.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuffer.toString();
    }
}

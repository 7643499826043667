/*
 * Configures the Bugly crash reporting and hot-patch SDK through a fluent builder. Callers set the
 * context, app key, process and package names, debug flag and build metadata, then call init. init
 * first sets the static Beta hot-fix flags and listeners, then builds a CrashReport.UserStrategy
 * and passes it to Bugly.init. The crash callback registered on that strategy adds the user id,
 * permissions, language and build details to each handled crash. installTinker is a separate
 * static entry point that calls Beta.installTinker directly.
 */
package com.branoro.bean;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.ProcessType;
import com.branoro.commonui.util.SystemUtil;
import com.branoro.utils.AppUtil;
import com.branoro.web.WebAidlManger;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class BuglyBean {

    /**
     * Never instantiated; the class only hosts the builder and the static installTinker.
     */
    private BuglyBean() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter stores one value and returns the same builder, so calls can be chained in any
     * order before init. Fields left unset stay null or false.
     */
    public static class Builder {
        private Context context;
        private String buglyKey;
        /**
         * Compared with packageName to decide whether this process uploads reports and how the
         * crash callback looks up the user id.
         */
        private String processName;
        private boolean isDebug;
        private String packageName;

        /**
         * These three values are copied verbatim into every crash report's extra entries.
         */
        private String buildApkTime;
        private String buildApkUser;
        private String buildApkBranch;

        private Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder key(String buglyKey) {
            this.buglyKey = buglyKey;
            return this;
        }

        public Builder processName(String processName) {
            this.processName = processName;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder debug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder buildApkTime(String buildApkTime) {
            this.buildApkTime = buildApkTime;
            return this;
        }

        public Builder buildApkUser(String buildApkUser) {
            this.buildApkUser = buildApkUser;
            return this;
        }

        public Builder buildApkBranch(String buildApkBranch) {
            this.buildApkBranch = buildApkBranch;
            return this;
        }

        public void init() {
            // In debug builds the builder's toString output is logged before the SDK starts.
            if (isDebug) {
                MLog.d(this.toString());
            }
            // The Beta flags and listeners are static fields, and they are assigned here before
            // Bugly.init is called.
            initTinker();
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(packageName);
            strategy.setAppVersion(SystemUtil.getVersionName(context));
            strategy.setAppPackageName(packageName);
            // Uploads are enabled when no process name was given or when the process name equals
            // the package name. Any other process does not upload.
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                        String errorStack) {
                    // Insertion order is kept, so the report lists its entries in the order they
                    // are put below.
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    String crashTypeName = "UNKNOWN";
                    // Maps the SDK's integer crash type to a label, and unlisted values keep
                    // UNKNOWN. The stored entry holds both, so type 4 becomes CRASHTYPE_ANR:4 and
                    // type 9 becomes UNKNOWN:9.
                    switch (crashType) {
                        case 0:
                            crashTypeName = "CRASHTYPE_JAVA_CRASH";
                            break;
                        case 2:
                            crashTypeName = "CRASHTYPE_NATIVE";
                            break;
                        case 1:
                            crashTypeName = "CRASHTYPE_JAVA_CATCH";
                            break;
                        case 4:
                            crashTypeName = "CRASHTYPE_ANR";
                            break;
                        case 7:
                            crashTypeName = "CRASHTYPE_BLOCK";
                            break;
                        case 5:
                            crashTypeName = "CRASHTYPE_COCOS2DX_JS";
                            break;
                        case 6:
                            crashTypeName = "CRASHTYPE_COCOS2DX_LUA";
                            break;
                        case 3:
                            crashTypeName = "CRASHTYPE_U3D";
                            break;
                    }
                    //赋值Bugly用户id
                    String uid = null;
                    // In the main process the uid comes straight from the application object.
                    // Other processes ask for it over the AIDL interface, and a RemoteException
                    // there leaves uid null.
                    if (AppUtil.getProcess(processName, packageName) == ProcessType.MAIN) {
                        uid = CommonApplication.getApp().getLastUid();
                    } else {
                        try {
                            uid = WebAidlManger.getInterface().getIApplication().getLastUid();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    // The report's user id is set only once. An id already present is kept, and an
                    // empty uid never replaces it.
                    if (TextUtils.isEmpty(CrashReport.getUserId()) && !TextUtils.isEmpty(uid)) {
                        CrashReport.setUserId(uid);
                    }

                    map.put("CrashType", crashTypeName + ":" + crashType);
                    // Username may be null here when the uid lookup failed.
                    map.put("Username", uid);
                    map.put("Permissions", AppUtil.getPermissionsAskMsg());
                    map.put("Language", SystemUtil.getCurrentLocale(context).getLanguage());

                    map.put("BuildApkTime", buildApkTime);
                    map.put("BuildApkUser", buildApkUser);
                    map.put("BuildApkBranch", buildApkBranch);
                    return map;
                }

                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                        String errorStack) {

                    byte[] bytes = null;
                    try {
                        bytes = "".getBytes("UTF-8");
                    } catch (Exception e) {

                    }
                    return bytes;
                }
            });

            // isDebug is passed straight through as the SDK's debug flag.
            Bugly.init(context, buglyKey, isDebug, strategy);

        }

        @Override
        public String toString() {
            return "BuglyBean Builder{" +
                    ", buglyKey='" + buglyKey + '\'' +
                    ", processName='" + processName + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", isDebug=" + isDebug +
                    ", buildApkTime='" + buildApkTime + '\'' +
                    ", buildApkUser='" + buildApkUser + '\'' +
                    '}';
        }

        /**
         * Turns on automatic patch download, patching and the restart prompt, then installs the
         * upgrade and patch listeners that log progress through MLog.
         */
        private void initTinker() {
            // 设置是否开启热更新能力
            Beta.enableHotfix = true;
            // 设置是否自动下载补丁
            Beta.canAutoDownloadPatch = true;
            // 设置是否提示用户重启
            Beta.canNotifyUserRestart = true;
            // 设置是否自动合成补丁
            Beta.canAutoPatch = true;
            // 升级回调接口,可以监听升级过程
            Beta.upgradeStateListener = new UpgradeStateListener() {
                @Override
                public void onUpgradeFailed(boolean b) {

                }

                @Override
                public void onUpgradeSuccess(boolean b) {

                }

                @Override
                public void onUpgradeNoVersion(boolean b) {
                    MLog.d("Bugly app upgrade : 最新版本");
                }

                @Override
                public void onUpgrading(boolean b) {
                    MLog.d("onUpgrading");
                }

                @Override
                public void onDownloadCompleted(boolean b) {

                }
            };
            // 补丁回调接口,可以监听补丁接收、下载、合成的回调
            Beta.betaPatchListener = new BetaPatchListener() {
                @Override
                public void onPatchReceived(String patchFileUrl) {
                    MLog.d("Tinker patchFileUrl: " + patchFileUrl);
                }

                @Override
                public void onDownloadReceived(long savedLength, long totalLength) {
                    // The percentage is computed in long arithmetic before the cast, and a zero
                    // total yields 0 instead of dividing by zero. For example, 512 of 2048 bytes
                    // logs 25%.
                    MLog.d("Tinker onDownloadReceived: " + String.format(Locale.getDefault(),
                            "%s %d%%",
                            Beta.strNotificationDownloading,
                            (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
                }

                @Override
                public void onDownloadSuccess(String patchFilePath) {
                    MLog.d("Tinker patchFilePath: " + patchFilePath);
                }

                @Override
                public void onDownloadFailure(String msg) {
                    MLog.d("Tinker onDownloadFailure: " + msg);
                }

                @Override
                public void onApplySuccess(String msg) {
                    MLog.d("Tinker onApplySuccess: " + msg);
                }

                @Override
                public void onApplyFailure(String msg) {
                    MLog.d("Tinker onApplyFailure: " + msg);
                }

                @Override
                public void onPatchRollback() {
                    MLog.d("Tinker onPatchRollback");
                }
            };
        }
    }

    /**
     * Static and independent of the builder, so it can be called before any builder exists.
     */
    public static void installTinker() {
        Beta.installTinker();
    }
}

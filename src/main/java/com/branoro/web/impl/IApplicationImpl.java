/*
 * Binder stub for IApplication that answers another process's questions about this app and its
 * session. It reports the last uid, access token, language, app key, map login state and current
 * users, version info, app name, version and build, and download URLs. Most methods forward
 * directly to the application object or to static or singleton helpers. logout is the one method
 * that acts: it ends the session and then reopens the login screen. postUpdateAppEvent turns a
 * remote call into a local EventBus event.
 */
package com.branoro.web.impl;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.branoro.IApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.LoginBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.IMUserInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.event.UpdateAppEvent;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.model.OrganizationUser;

import org.greenrobot.eventbus.EventBus;

public class IApplicationImpl extends IApplication.Stub {

    @Override
    public String getLastUid() throws RemoteException {
        return CommonApplication.getApp().getLastUid();
    }

    @Override
    public String getAccessToken() throws RemoteException {
        return MapSDK.getAccessToken();
    }

    @Override
    public String getLanguage() throws RemoteException {
        return LocaleHelper.getLanguage(CommonApplication.getAppContext());
    }

    @Override
    public void logout(final boolean isDelPwd) throws RemoteException {
        // The empty default is what LoginActivity receives when isDelPwd is true.
        String password = "";
        if (!isDelPwd) {
            // The stored "user_password" value is decoded here so the login screen can be
            // prefilled. getUserPassword, by contrast, returns the same value undecoded.
            password = ConfigBean.getInstance().get("user_password");
            password = AlgorithmUtil.MdCipher.decryptString(password);
        }

        // The anonymous listener can only capture a final or effectively final variable, so the
        // reassigned password is copied here.
        final String finalPassword = password;
        LoginBean.getInstance().doLogoutImmediately(new LoginBean.LogoutListener() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                // The user extra is always passed empty, so only the password can be prefilled.
                intent.putExtra("user", "");
                intent.putExtra("password", finalPassword);
                // The activity is named by a string, so renaming or moving LoginActivity breaks
                // this at runtime rather than at compile time.
                intent.setComponent(new ComponentName(CommonApplication.getAppContext(),
                        "com.branoro.activity.LoginActivity"));
                // NEW_TASK is required when starting an activity from an application context.
                // Combined with CLEAR_TASK it also removes the existing task, so Back cannot
                // return to screens from the ended session.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                CommonApplication.getApp().startActivity(intent);
                try {
                    String uid = ConfigBean.getInstance().get("sys_last_login_page_username");
                    TextUtils.isEmpty(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void doWebFinish() throws RemoteException {

    }

    @Override
    public String getAppkey() throws RemoteException {
        return CommonApplication.getApp().getBaseAppKey();
    }

    @Override
    public String getOrgUserExtras(MapUserInfo user) throws RemoteException {
        OrganizationUser oUser;
        if (user.arg == null) {
            oUser = OrganizationUserDao.getInstance().queryForId(user.getUid(), MIMClient.getAppKey());
            user.arg = oUser;
        } else {
            oUser = (OrganizationUser) user.arg;
        }

        // Returns an empty string rather than null when no organization user row exists.
        return oUser != null ? oUser.getExtras() : "";
    }

    @Override
    public boolean isMapLogin() throws RemoteException {
        return MapSDK.isLogin();
    }

    @Override
    public MapUserInfo getMapCurrentUser() throws RemoteException {
        return MapSDK.getCurrentUser();
    }

    @Override
    public VersionInfo getVersionInfo() throws RemoteException {
        return PluginBean.getInstance(CommonApplication.getApp()).getNewVersionInfo();
    }

    @Override
    public String getMapUid() throws RemoteException {
        return MapSDK.getUid();
    }

    @Override
    public String getUserPassword() throws RemoteException {
        return ConfigBean.getInstance().get("user_password");
    }

    @Override
    public String getAppName() throws RemoteException {
        // Falls back to an empty string if the package manager cannot find this app's own package.
        String AppName = "";
        try {
            PackageManager pkgMg = CommonApplication.getApp().getPackageManager();
            PackageInfo info = pkgMg.getPackageInfo(CommonApplication.getApp().getPackageName(), 0);
            AppName = info.applicationInfo.loadLabel(pkgMg).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return AppName;
    }

    @Override
    public String getAppVersion() throws RemoteException {
        return URL.APP_VERSION;
    }

    @Override
    public int getAppBuild() throws RemoteException {
        return URL.APP_BUILD;
    }

    @Override
    public String getDownloadUrl(String host) throws RemoteException {
        return URL.getDownloadUrl(host);
    }

    @Override
    public void postUpdateAppEvent() throws RemoteException {
        EventBus.getDefault().post(new UpdateAppEvent());
    }

    @Override
    public void restartMainProgressWebService() throws RemoteException {
        MLog.d("IApplicationImpl restartMainProgressWebService");
    }

    @Override
    public IMUserInfo getIMUserInfo() throws RemoteException {
        return MIMClient.getIMUserInfo();
    }
}

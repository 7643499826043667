package com.branoro;

import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.im.sdk.model.IMUserInfo;

// What the web process asks the main process about the app and the signed-in user.
interface IApplication {
    String getLastUid();
    String getAccessToken();
    String getLanguage();
    void logout(boolean isDelPwd);
    void doWebFinish();
    String getAppkey();
    String getOrgUserExtras(in MapUserInfo user);
    boolean isMapLogin();
    MapUserInfo getMapCurrentUser();
    VersionInfo getVersionInfo();
    String getMapUid();
    String getUserPassword();
    String getAppName();
    String getAppVersion();
    int getAppBuild();
    String getDownloadUrl(String host);
    void postUpdateAppEvent();
    void restartMainProgressWebService();
    IMUserInfo getIMUserInfo();
}

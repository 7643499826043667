package com.branoro;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.branoro.bean.ConfigBean;
import com.branoro.common.sdk.ICommonContext;
import com.branoro.common.sdk.IReport;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.connect.R;
import com.branoro.filedownloader.MideaFileDownloader;
import com.branoro.im.sdk.MIMClient;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.job.McJonCreator;
import com.branoro.map.sdk.MapSDK;
import com.branoro.receiver.ConnectionChangeReceiver;
import com.evernote.android.job.JobManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app. At start it points the SDKs at the servers of this build (res/values/settings.xml),
 * and registers the job creator and the file downloader.
 */
public class ConnectApplication extends CommonApplication implements ICommonContext, IReport {

    public String lastUid;
    public String lastName;
    private boolean lock;
    private final Set<String> starContacts = new HashSet<>();

    public static ConnectApplication getInstance() {
        return (ConnectApplication) appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        URL.init(this);
        URL.initUrl(getString(R.string.setting_file_base_url));
        Wrap.setImmApi(getString(R.string.setting_org_base_url));
        MapSDK.init(this, getBaseAppKey(), false);
        MIMClient.Builder builder = new MIMClient.Builder();
        builder.msgServer = getString(R.string.setting_im_host);
        builder.msgPort = getResources().getInteger(R.integer.setting_im_port);
        builder.fileServer = builder.msgServer;
        builder.filePort = getResources().getInteger(R.integer.setting_im_file_port);
        MIMClient.init(this, getBaseAppKey(), builder, getString(R.string.setting_org_base_url), getBaseAppKey());
        JobManager.create(this).addJobCreator(new McJonCreator());
        MideaFileDownloader.init(this, false);
        Countly.sharedInstance().init(this, getString(R.string.setting_countly_url), getBaseAppKey());
        // Registered at run time: it skips the broadcast that registration delivers, then posts each change.
        registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        lastUid = ConfigBean.getInstance().get("sys_last_login_uid");
    }

    @Override
    public Activity getCurrentActivity() {
        return AppManager.getCurrentActivity();
    }

    public Set<String> getStarContacts() {
        return starContacts;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    /** Forgets the saved password of the last user, so the next start asks for a login. */
    @Override
    public void clearData() {
        if (lastUid != null) {
            ConfigBean.getInstance().config("user_password", "");
        }
        MapSDK.clearSession();
    }

    @Override
    public void onLogout() {
        clearData();
    }

    @Override
    public String getLastUid() {
        return lastUid;
    }

    @Override
    public boolean isLogin() {
        return MapSDK.isLogin();
    }

    @Override
    public boolean isLock() {
        return lock;
    }

    @Override
    public void setLock(boolean isLock) {
        lock = isLock;
    }

    @Override
    public String getLanguage() {
        return LocaleHelper.getLanguage(this);
    }

    @NonNull
    @Override
    public String getAccessToken() {
        return String.valueOf(MapSDK.getAccessToken());
    }

    @NonNull
    @Override
    public String getBaseAppKey() {
        return getString(R.string.setting_app_key);
    }

    @Override
    public void reportError(Exception e) {
        MLog.e(e);
    }

    @Override
    public void reportException(Throwable e) {
        MLog.e(e);
    }

    @Override
    public UserInfo getMcUser() {
        UserInfo user = new UserInfo();
        user.setUid(lastUid);
        user.setCn(lastName);
        return user;
    }

    @Override
    public List<String> getGroupMembers(String gid) {
        return new ArrayList<>();
    }

    @Override
    public List<UserInfo> getMembersById(String params) {
        return new ArrayList<>();
    }

    @Override
    public void loadProfilePicture(ImageView imageView, String uid, @Nullable RequestListener<Drawable> listener) {
    }

    @Override
    public void loadUrlImage(ImageView imageView, String url, int defaultDrawableId) {
        Glide.with(imageView).load(url).into(imageView);
    }

    @Override
    public String getNickName(String mEid) {
        return mEid;
    }

    @Override
    public String getNickName(String mEid, String defaultName) {
        return defaultName;
    }

    @Override
    public int getServiceRecMode(int i) {
        return 0;
    }

    @Override
    public void glidePause() {
        Glide.with(this).pauseRequests();
    }

    @Override
    public void glideResume() {
        Glide.with(this).resumeRequests();
    }

    @Override
    public Object regLinkBean(FragmentActivity activity) {
        return null;
    }

    @Override
    public void unRegLinkBean(Object linkBean) {
    }

    @Override
    public String getServerPackageName() {
        return getPackageName();
    }

    @Override
    public JSONObject createH5Extra(Map<String, String> params) {
        return new JSONObject(params);
    }

    @Override
    public UserInfo getUserByUid(String uid) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        return user;
    }

    @Override
    public IBinder matchBinder(String packageName) {
        return null;
    }
}

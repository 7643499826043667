/*
 * Base Application for apps built on the common UI layer: it keeps a static reference to itself,
 * registers with AppManager and SwipeBackHelper at startup, and pins the font scale of its
 * resources to the default. Session, user, image-loading and messaging operations are declared
 * abstract for each app to implement, or are given empty or constant default bodies. It also holds
 * simple call-related state (a phone number, a phone list and a call state) behind plain getters
 * and setters with no synchronization.
 */
package com.branoro.commonui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.widget.swipebacklayout.SwipeBackHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class CommonApplication extends MultiDexApplication {

    /**
     * Null until onCreate runs, so getAppContext and getApp return null before that point.
     */
    protected static CommonApplication appContext = null;

    String phone;
    ArrayList<String> phoneList;
    /**
     * 通话状态信息：1通话中 0通话结束
     */
    int callState = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before AppManager.attach and SwipeBackHelper.init, so getAppContext already
        // returns this instance while they run.
        appContext = this;
        AppManager.attach(this);
        SwipeBackHelper.init(this, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When the new configuration carries a non-default font scale, calling getResources resets
        // the scale before the superclass handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // If the system font scale is, say, 1.3, updating with a default Configuration sets it
        // back to 1.0, so text sizes ignore the system font setting.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            final Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public static CommonApplication getAppContext() {
        return appContext;
    }

    public static CommonApplication getApp() {
        return appContext;
    }

    public String getStringByName(String name) {
        // getIdentifier returns 0 when no string resource has this name, and getString(0) then
        // throws Resources.NotFoundException.
        int id = getResources().getIdentifier(name, "string", getPackageName());
        return getString(id);
    }

    public abstract String getLastName();



    public abstract void clearData();

    /**
     * 登出操作
     */
    public abstract void onLogout();

    public abstract String getLastUid();

    public abstract boolean isLogin();

    public abstract boolean isLock();

    public abstract void setLock(boolean isLock);

    /**
     * 获取语言
     * @return
     */
    public abstract String getLanguage();

    @NonNull
    public abstract String getAccessToken();

    /**
     * 获取接入的BaseAppKey
     * @return
     */
    @NonNull
    public abstract String getBaseAppKey();

    //异常上报
    public abstract void reportError(Exception e);

    public abstract UserInfo getMcUser();

    public abstract java.util.List<String> getGroupMembers(String gid);

    /**
     * 根据id列表获取用户详细信息
     * @param params gid，UID id列表
     */
    public abstract List<UserInfo> getMembersById(String params);

    /**
     * @deprecated 使用{@link #loadProfilePicture(ImageView, String, boolean, RequestListener)}
     */
    @Deprecated
    public void loadHeadImage(ImageView imageView, String uid, String headPicId) {
        // Forwards to the abstract three-argument overload with no listener.
        loadProfilePicture(imageView, uid, null);
    }

    /**
     * Empty by default; it does nothing unless a subclass overrides it.
     */
    public void loadProfilePicture(ImageView imageView, String uid,
                                   boolean isSquare,
                                   @Nullable RequestListener<Drawable> listener) {
    };

    /**
     * Also empty by default, like the overload above.
     */
    public void loadProfilePicture(ImageView imageView, String uid,
                                   boolean isSquare,
                                   boolean local,
                                   @Nullable RequestListener<Drawable> listener) {
    };

    public abstract void loadProfilePicture(ImageView imageView, String uid,
                                     @Nullable RequestListener<Drawable> listener);

    /**
     * Empty by default; subclasses override it to fill the nickname view.
     */
    public void loadProfile(TextView nickName_tv, String nickName, String uid, String fromapp) {

    }

    /**
     * 加载图片文件的url
     *
     * @param imageView         ImageView对象
     * @param url               图片文件的url
     * @param defaultDrawableId 默认图片drawble资源ID
     */
    public abstract void loadUrlImage(ImageView imageView, String url, int defaultDrawableId);

    public abstract String getNickName(String mEid);

    public abstract String getNickName(String mEid, String defaultName);

    /**
     * 获取压缩类型
     *
     * @param i 0:文件 1:图片
     * @return
     */
    public abstract int getServiceRecMode(int i);

    public abstract void glidePause();

    public abstract void glideResume();

    /**
     * 预加载返回用户头像/姓名集合
     *
     * @param userIds 微信用户id集合
     * @return 返回数据内容由各应用定义，MCWechat建议放入List<UserInfo>
     */
    @WorkerThread
    @Nullable
    public Observable preLoadUsers(String... userIds){
        // Returns null unless a subclass overrides it, so callers must handle a null Observable.
        return null;
    }

    //获取视频会议ddn存取权限
    public boolean hasVideoConferenceDdnAccess() {
        // Defaults to no access unless a subclass overrides it.
        return false;
    }

    public long getAccessTokenUpdateTime(){
        // Defaults to 0 unless a subclass supplies the real update time.
        return 0L;
    }

    public abstract Object regLinkBean(FragmentActivity activity);

    public abstract void unRegLinkBean(Object linkBean);

    public abstract String getServerPackageName();

    public abstract JSONObject createH5Extra(Map<String, String> params);

    /**
     * Empty by default; sending happens only in a subclass override.
     */
    public void sendMessage(String text, String msgType, String from) {

    }

    public abstract UserInfo getUserByUid(String uid);

    public abstract IBinder matchBinder(String packageName);

    /**
     * Reads the field directly; values come only from setCallState.
     */
    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this application's
     * state.
     */
    public ArrayList<String> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(ArrayList<String> phoneList) {
        this.phoneList = phoneList;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}

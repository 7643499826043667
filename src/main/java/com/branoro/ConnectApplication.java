/*
 * Configures the app at process start and then answers other modules' questions about the user and
 * the app. onCreate gives URL, Wrap, MapSDK, MIMClient, SNSDK, LMSDK, the sticker SDK, Countly and
 * the push builder their server addresses and app key from string and integer resources. It then
 * registers the job creator, the file downloader, a connectivity receiver and itself on the
 * default EventBus. The ICommonContext, IReport and IOrgContext methods delegate to MapSDK for
 * login, uid, token and session, to the local Organization directory for names, photos and
 * positions, and to the IM client for team members. The per-process state they share is lastUid,
 * lastName, the lock flag and the starred-contact set.
 */
package com.branoro;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.WalletNewBean;
import com.branoro.common.sdk.ICommonContext;
import com.branoro.common.sdk.IReport;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.model.Member;
import com.branoro.model.OrganizationUser;
import com.branoro.filedownloader.MideaFileDownloader;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.job.McJonCreator;
import com.branoro.luckymoney.LMSDK;
import com.branoro.map.sdk.MapSDK;
import com.branoro.push.bean.PushBean;
import com.branoro.receiver.ConnectionChangeReceiver;
import com.branoro.im.sdk.model.PrivilegesInfo;
import com.branoro.common.sdk.model.ObjString;
import com.branoro.serviceno.SNSDK;
import com.evernote.android.job.JobManager;

import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.json.JSONException;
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
public class ConnectApplication extends CommonApplication implements ICommonContext, IReport, IOrgContext {

    /**
     * Read in onCreate from the saved config key sys_last_login_uid. clearData only clears the
     * saved password when it is non-null, and getMcUser copies it as the uid.
     */
    public String lastUid;
    /**
     * Public and never assigned in this class; getLastName and getMcUser read it as the user's
     * display name.
     */
    public String lastName;
    /**
     * Backs isLock and setLock; held only in memory, so it starts false in each new process.
     */
    private boolean lock;
    private com.branoro.map.sdk.rest.result.MailConfig mailConfig;
    /**
     * getStarContacts hands out this same HashSet, so callers change it in place. Duplicates
     * collapse, order is not kept, and access is not synchronized.
     */
    private final Set<String> starContacts = new HashSet<>();

    /**
     * Casts the appContext field of CommonApplication; it throws ClassCastException if that field
     * holds an object of another type.
     */
    public static ConnectApplication getInstance() {
        return (ConnectApplication) appContext;
    }

    @Override
    public void onCreate() {
        // Runs CommonApplication's own setup before any SDK here is configured.
        super.onCreate();
        URL.init(this);
        // The file base URL goes to URL only after URL.init has its context.
        URL.initUrl(getString(R.string.setting_file_base_url));
        // The org base URL goes to Wrap here and is also passed to MIMClient.init below.
        Wrap.setImmApi(getString(R.string.setting_org_base_url));
        MapSDK.init(this, getBaseAppKey(), false);
        MIMClient.Builder builder = new MIMClient.Builder();
        builder.msgServer = getString(R.string.setting_im_host);
        builder.msgPort = getResources().getInteger(R.integer.setting_im_port);
        // Files use the same host as messages but their own port resource.
        builder.fileServer = builder.msgServer;
        builder.filePort = getResources().getInteger(R.integer.setting_im_file_port);
        // The app key is passed twice, around the org base URL.
        MIMClient.init(this, getBaseAppKey(), builder, getString(R.string.setting_org_base_url), getBaseAppKey());
        SNSDK.setSnHost(getString(R.string.setting_sn_base_url));
        SNSDK.setAPPKEY(getBaseAppKey());
        LMSDK.setLmUrl(getString(R.string.setting_lm_base_url));
        // The service-number, lucky-money and sticker SDKs each get their own base URL resource;
        // the first two also get the app key.
        com.drarezo.sticker.StickerSDK.setStickerUrl(getString(R.string.setting_sticker_base_url));
        LMSDK.setAPPKEY(getBaseAppKey());
        // All three wallet settings read the same resource, setting_wallet_new_api.
        Wrap.setWalletNewApi(getString(R.string.setting_wallet_new_api));
        Wrap.setWalletWss(getString(R.string.setting_wallet_new_api));
        Wrap.setWalletApi(getString(R.string.setting_wallet_new_api));
        Wrap.setWalletPartner(getBaseAppKey());
        WalletNewBean.init(this);
        // Called only for its side effect of creating the singleton during start-up.
        com.branoro.exmidea.bean.ExmideaBean.getInstance();
        // JobManager is created in Application.onCreate so that McJonCreator can rebuild scheduled
        // jobs each time the process starts.
        JobManager.create(this).addJobCreator(new McJonCreator());
        MideaFileDownloader.init(this, false);
        Countly.sharedInstance().init(this, getString(R.string.setting_countly_url), getBaseAppKey());
        // The push builder takes the app key and the push secret, and its root URL from a further
        // resource.
        PushBean.builder(this, getBaseAppKey(), getString(R.string.setting_push_secret)).rootUrl(getString(R.string.setting_push_base_url));
        // Registered at run time: it skips the broadcast that registration delivers, then posts each change.
        registerReceiver(new ConnectionChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Read after the SDK setup above. It stays null when no login was ever saved.
        lastUid = ConfigBean.getInstance().get("sys_last_login_uid");
        // Subscribes onEvent(AuthEvent). The registration lasts as long as the process, since
        // nothing here unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Once the IM login succeeds, the user's teams are loaded (cached with a sticky
     * TeamLoadedEvent), so the team sessions have the teams' names. It is a blocking request, so it
     * runs off the IM thread that posts the event.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, priority = 3)
    public void onEvent(AuthEvent event) {
        // Every auth type other than LOGIN_SUCCESS is ignored.
        if (event.getAuthType() == AuthType.LOGIN_SUCCESS) {
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    MIMClient.getManager(GroupChatManager.class).getGroups(MIMClient.getUsername(), null);
                }
            });
        }
    }

    @Override
    public Activity getCurrentActivity() {
        // The foreground activity as AppManager tracks it.
        return AppManager.getCurrentActivity();
    }

    /** The mail account settings of the signed-in user; null after a logout. */
    public void setMailConfig(com.branoro.map.sdk.rest.result.MailConfig mailConfig) {
        this.mailConfig = mailConfig;
    }

    /** The privileges of the login (MapSDK's rolesTag): the contact access rule and the app access. */
    public PrivilegesInfo getPrivilegesInfo() {
        // PrivilegesInfo has only its Parcel constructor; Gson makes an empty one.
        PrivilegesInfo info = new Gson().fromJson("{}", PrivilegesInfo.class);
        try {
            // String.valueOf turns a null rolesTag into the text "null". new JSONObject("null")
            // then throws JSONException, so the caller gets the empty PrivilegesInfo made above.
            JSONObject privileges = new JSONObject(String.valueOf(MapSDK.getRolesTag()));
            // opt gives null for a missing key. A JSON null comes back as JSONObject.NULL, whose
            // toString is "null", so it becomes ObjString("null") rather than a null access rule.
            Object contactAccess = privileges.opt("contact_access");
            info.setContact_access(contactAccess == null ? null : new ObjString(contactAccess.toString()));
        } catch (JSONException e) {
            // Logged at debug level only; the caller still gets the empty info.
            MLog.d("no privileges: " + e.getMessage());
        }
        return info;
    }

    /**
     * Returns the live set, not a copy.
     */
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
        // The password entry is overwritten only when a previous user is known. MapSDK's session
        // is cleared in either case.
        if (lastUid != null) {
            ConfigBean.getInstance().config("user_password", "");
        }
        MapSDK.clearSession();
    }

    @Override
    public void onLogout() {
        // Logout does only what clearData does; mailConfig is left as it is.
        clearData();
    }

    @Override
    public String getLastUid() {
        return lastUid;
    }

    @Override
    public boolean isLogin() {
        // Login state comes from MapSDK, not from lastUid.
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
        // String.valueOf keeps the @NonNull promise: a null token becomes the text "null".
        return String.valueOf(MapSDK.getAccessToken());
    }

    @NonNull
    @Override
    public String getBaseAppKey() {
        // This one resource supplies the app key that every SDK in onCreate receives.
        return getString(R.string.setting_app_key);
    }

    @Override
    public void reportError(Exception e) {
        // Both report methods only log through MLog.e; nothing is sent anywhere.
        MLog.e(e);
    }

    @Override
    public void reportException(Throwable e) {
        MLog.e(e);
    }

    @Override
    public UserInfo getMcUser() {
        // Builds a fresh UserInfo on each call from the saved lastUid and lastName, not from
        // MapSDK's current uid.
        UserInfo user = new UserInfo();
        user.setUid(lastUid);
        user.setCn(lastName);
        return user;
    }

    /** The uids of the members of the IM team, fetched first (a blocking request: not on the main thread). */
    @Override
    public List<String> getGroupMembers(String gid) {
        List<String> uids = new ArrayList<>();
        try {
            // the team's members as the IM server has them, stored in the member table
            MIMClient.getManager(GroupChatManager.class).getTeamMembersSync(gid, MIMClient.getUsername(), null);
        } catch (Exception e) {
            MLog.e(e);
        }
        try {
            // Each stored member's account is taken as a uid. If the query fails, the list so far
            // is returned, which may be empty.
            for (Member member : DaoFactory.getGroupMemberDao().query(gid)) {
                uids.add(member.getAccount());
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return uids;
    }

    /** The members of the IM team, as the org directory knows them. */
    @Override
    public List<UserInfo> getMembersById(String gid) {
        List<UserInfo> users = new ArrayList<>();
        // Each uid is resolved by getUserByUid, a local directory lookup. A uid the directory
        // lacks yields a UserInfo holding only the uid. The call blocks, because getGroupMembers
        // does.
        for (String uid : getGroupMembers(gid)) {
            users.add(getUserByUid(uid));
        }
        return users;
    }

    /** The head photo of the org user (or a picture of the name when there is none). */
    @Override
    public void loadProfilePicture(ImageView imageView, String uid, @Nullable RequestListener<Drawable> listener) {
        // A uid missing from the local directory gets a bare OrganizationUser carrying only the
        // uid, so renderProfilePhoto always has a user to draw from.
        OrganizationUser user = Organization.getInstance(this).getLocalUser(uid);
        if (user == null) {
            user = new OrganizationUser();
            user.setUid(uid);
        }
        Organization.renderProfilePhoto(imageView, user).listener(listener).into(imageView);
    }

    @Override
    public void loadUrlImage(ImageView imageView, String url, int defaultDrawableId) {
        // Glide.with(imageView) ties the request to the lifecycle of the view's host.
        Glide.with(imageView).load(url).into(imageView);
    }

    @Override
    public String getNickName(String mEid) {
        // The id itself is the fallback name: an unknown "u1" yields "u1".
        return getNickName(mEid, mEid);
    }

    /** The name of the org user, or defaultName for a uid the directory does not know. */
    @Override
    public String getNickName(String mEid, String defaultName) {
        OrganizationUser user = Organization.getInstance(this).getLocalUser(mEid);
        // An empty name counts as missing. Example: a user whose name is empty yields defaultName.
        return user == null || TextUtils.isEmpty(user.getName()) ? defaultName : user.getName();
    }

    @Override
    public int getServiceRecMode(int i) {
        return 0;
    }

    @Override
    public void glidePause() {
        // Glide.with on the application context gives the application-wide request manager, so
        // only requests started through it are paused or resumed.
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
        // Each map entry becomes a string member of the JSON object.
        return new JSONObject(params);
    }

    @Override
    public UserInfo getUserByUid(String uid) {
        // Always returns a UserInfo with the uid set. Name and position are filled only when the
        // local directory has the user.
        UserInfo user = new UserInfo();
        user.setUid(uid);
        OrganizationUser orgUser = Organization.getInstance(this).getLocalUser(uid);
        if (orgUser != null) {
            user.setCn(orgUser.getName());
            // The position name is not a String, so it is converted with toString; null stays
            // null.
            user.setPositionName(orgUser.getPositionname() == null ? null : orgUser.getPositionname().toString());
        }
        return user;
    }

    @Override
    public String getUid() {
        // The live session's uid, as opposed to lastUid, which is read from the saved config at
        // start.
        return MapSDK.getUid();
    }

    @Override
    public boolean isDebug() {
        // Tests the installed package's FLAG_DEBUGGABLE, so the answer follows the manifest of the
        // build.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public IBinder matchBinder(String packageName) {
        return null;
    }
}

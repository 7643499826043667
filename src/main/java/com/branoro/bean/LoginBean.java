package com.branoro.bean;

import android.content.Context;
import android.preference.PreferenceManager;

import com.branoro.ConnectApplication;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.DeviceInfoUtil;
import com.branoro.core.impl.Organization;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.job.DataEraseJob;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.rest.result.DataEraseInfo;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.push.bean.PushBean;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.type.LoginType;
import com.drarezo.http.result.Result;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Logs a user in to the MAM server (modules, tokens) and to the IM server. With loginType IM the
 * IM server's AuthEvent ends the login; with MAM the MAM server's LoginEvent does. Once the login
 * succeeds, the user and the encrypted password are saved, so that the next start logs in again
 * (doRestart), the analytics server hears of it, the user is bound at the push server (unbound at
 * logout), and remote data erase tasks waiting for this device are noted for the login screen
 * (DataEraseJob).
 */
public class LoginBean {

    public static LoginType loginType = LoginType.IM;

    private static LoginBean instance;

    private String user;
    private String password;

    public static synchronized LoginBean getInstance() {
        if (instance == null) {
            instance = new LoginBean();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    public void doLogin(String user, String password) {
        this.user = user;
        this.password = password;
        SessionBean.getInstance();
        ModuleBean.getInstance(ConnectApplication.getAppContext()).pwdLogin(user, password);
        if (loginType == LoginType.IM) {
            MIMClient.login(new MIMSdkOption(user, password));
        }
    }

    /** Logs the user in again with the password saved by the last login. */
    public void doRestart(String uid) {
        doLogin(uid, AlgorithmUtil.MdCipher.decryptString(ConfigBean.getInstance().get("user_password")));
    }

    /** A login asked for by a module page (IModule.login): the same login as the login screen's. */
    public void doLoginFromH5(String user, String password) {
        doLogin(user, password);
    }

    /**
     * Signs out at once: the IM connection is closed and the app forgets the session and the saved
     * password; then the listener runs.
     */
    public void doLogoutImmediately(LogoutListener listener) {
        password = null;
        PushBean.unbindAccount(ConnectApplication.getInstance().getLastUid());
        MIMClient.disconnect();
        ConnectApplication.getInstance().onLogout();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** Signs out like doLogoutImmediately; the listener may be null. */
    public void doLogout(LogoutListener listener) {
        doLogoutImmediately(listener);
    }

    public interface LogoutListener {
        void onSuccess();
    }

    /** The MAM login is done: the user's name and phone (the watermarks') come from the org directory. */
    @Subscribe
    public void onEvent(LoginEvent event) {
        if (event.getState() == MdEvent.Status.Success) {
            if (loginType == LoginType.MAM && password != null) {
                loginSucceeded();
            }
            Organization.getInstance(ConnectApplication.getInstance())
                    .getUser(OrgRequestHeaderBuilder.max(), MapSDK.getUid(), MapSDK.getBaseAppKey())
                    .subscribe(user -> {
                        ConnectApplication.getInstance().lastName = user.getName();
                        ConnectApplication.getInstance().setPhone(user.getMobile());
                    }, MLog::e);
        }
    }

    /** Before the login screen (priority 6) hears of it: the main screen it opens finds the login recorded. */
    @Subscribe(sticky = true, priority = 7)
    public void onEvent(AuthEvent event) {
        if (event.getAuthType() == AuthType.LOGIN_SUCCESS && password != null) {
            loginSucceeded();
        } else if (event.getAuthType() == AuthType.LOGIN_FAILED && password != null) {
            Countly.sharedInstance().loginFail();
        }
    }

    /** Records the login: the user and password are saved, analytics told, push bound and a data erase checked. */
    private void loginSucceeded() {
        ConnectApplication.getInstance().lastUid = user;
        ConfigBean.getInstance().config("sys_last_login_uid", user);
        ConfigBean.getInstance().config("user_password", AlgorithmUtil.MdCipher.encryptString(password));
        password = null;
        Countly.sharedInstance().initUser(user, null, null, null, null, null);
        Countly.sharedInstance().loginSuccess();
        PushBean.bindAccount(user);
        checkDataErase();
    }

    /** Keeps the first erase task waiting for this device where the login screen and DataEraseJob read it. */
    private void checkDataErase() {
        final Context context = ConnectApplication.getAppContext();
        MapSDK.provideMapRestClient(context).waitingExecute(DeviceInfoUtil.getDeviceId(context), MapSDK.getBaseAppKey())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Result<List<DataEraseInfo>>>() {
                    @Override
                    public void accept(Result<List<DataEraseInfo>> result) throws Exception {
                        if (result.isSuccess() && result.getData() != null && !result.getData().isEmpty()) {
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putInt(DataEraseJob.KEY, result.getData().get(0).getId()).apply();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }
}

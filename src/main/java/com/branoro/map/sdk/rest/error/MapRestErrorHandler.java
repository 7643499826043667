/*
 * Runs a Retrofit call on the calling thread and checks the returned Result. When a failure
 * carries code 70008 or 60004 and retry is allowed, it tries a blocking auto-login, stores the new
 * session in MapSDK and UserDao, then re-runs a clone of the call once. Other failures show a
 * toast: either the server message or a message looked up by code in the HTTP properties. A
 * missing body shows the HTTP status instead. Toasts are posted to the main looper, so checkResult
 * can run off the main thread.
 */
package com.branoro.map.sdk.rest.error;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.UserDao;
import com.branoro.map.sdk.event.RequestLoginEvent;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.rest.result.PwdLogin;
import com.branoro.map.sdk.util.PropertiesUtil;
import com.branoro.map.sdk.util.http.HttpMessage;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class MapRestErrorHandler {

    private Context mContext;
    private Handler handler;

    /**
     * The handler is bound to the main looper so that showToast can be called from whatever thread
     * executes the request.
     */
    private MapRestErrorHandler(Context context) {
        mContext = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A new handler is built on every call; nothing is shared between instances.
     */
    public static MapRestErrorHandler getInstance(Context context) {
        return new MapRestErrorHandler(context);
    }

    /**
     * Allows the auto-login path once.
     */
    public <T extends Result> T checkResult(Call<T> call) throws IOException {
        return checkResult(call, true);
    }


    /**
     * Blocks in call.execute() and, on the login path, in blockingFirst(). A null body, for
     * example from a 500 response, yields the toast "HTTP 500 ERROR" and returns null.
     */
    public <T extends Result> T checkResult(Call<T> call, boolean retry) throws IOException {
        Response<T> response = call.execute();
        T result = response.body();
        if (result != null) {
            if (!result.isSuccess()) {
                switch (result.getCode()) {
                    // When retry is false, these codes leave the switch and reach the toast code
                    // below. When retry is true, every branch returns.
                    case 70008:
                    case 60004:
                        if (retry) {

                            // An empty secret key only logs, posts a login request and returns
                            // the original failure without trying the auto-login below.
                            if (TextUtils.isEmpty(MapSDK.getSecretKey())) {
                                PropertiesUtil p = HttpMessage.getInstance(mContext).getHttpProperties();
                                String msg = p.getString(String.valueOf(result.getCode()), "");
                                MLog.e(msg + " AutoLogin secretKey can not be empty!");
                                EventBus.getDefault().post(new RequestLoginEvent());
                                return result;
                            }
                            Result<PwdLogin> autoLoginResult = ModuleBean.getInstance(mContext).getAutoLoginObservable().blockingFirst();
                            if (autoLoginResult != null && autoLoginResult.isSuccess()) {
                                // The session values go into MapSDK before the user row is saved.
                                // An SQLException from the save returns the original failure, but
                                // MapSDK keeps the new token.
                                try {
                                    MapUserInfo userInfo = autoLoginResult.getData().getUserInfo();
                                    MapSDK.setCurrentUser(userInfo);
                                    MapSDK.setRolesTag(autoLoginResult.getData().getPrivileges().toString());
                                    MapSDK.setAccessToken(autoLoginResult.getData().getAccessToken());
                                    MapSDK.setLastUpdateTime(System.currentTimeMillis());
                                    userInfo.setLastLoginTime(System.currentTimeMillis());
                                    UserDao.getInstance(mContext).createOrUpdate(userInfo);
                                    // The call is cloned because a Retrofit Call can be executed
                                    // only once. Passing false means a second 70008/60004 shows a
                                    // toast instead of logging in again, so recursion stops after
                                    // one level.
                                    return checkResult(call.clone(), false);
                                } catch (SQLException e) {
                                    MLog.e(e);
                                    return result;
                                }
                            } else {
                                // A null or failed auto-login asks for an interactive login and
                                // returns the original failure without showing a toast.
                                EventBus.getDefault().post(new RequestLoginEvent());
                                return result;
                            }

                        }
                }

                // The fallback key is the code as text; for example, code 60004 looks up "60004".
                // A missing key yields "", which showToast ignores.
                if (TextUtils.isEmpty(result.getMsg())) {
                    //Show toast from properties
                    PropertiesUtil p = HttpMessage.getInstance(mContext).getHttpProperties();
                    String msg = p.getString(String.valueOf(result.getCode()), "");
                    showToast(msg);
                } else {
                    //服务端返回的信息
                    showToast(result.getMsg());
                }

            }
        } else {
            showToast(String.format(Locale.getDefault(), "HTTP %d ERROR", response.code()));
        }

        return result;
    }

    /**
     * Empty or null messages are dropped. The toast uses the application context.
     */
    private void showToast(final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });


        }
    }

}

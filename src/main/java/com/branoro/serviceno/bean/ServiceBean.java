package com.branoro.serviceno.bean;

import android.content.Context;
import android.text.TextUtils;

import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.serviceno.R;
import com.branoro.serviceno.SNSDK;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.dao.db.ServiceDatabaseHelper;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.ServiceRestClient;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide entry to the service numbers of the logged-in user: the local store (one database
 * per uid, see ServiceDatabaseHelper) and the REST client of the service-number server.
 */
public class ServiceBean {

    private static ServiceBean instance;

    private final Context context;
    private final ServiceDao serviceDao;
    private ServiceRestClient snRestClient;

    private ServiceBean(Context context) {
        this.context = context;
        this.serviceDao = new ServiceDao(context);
    }

    public static synchronized ServiceBean getInstance() {
        if (instance == null) {
            instance = new ServiceBean(CommonApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Drops the open database of the last user, so the next access opens the one of the uid then
     * logged in.
     */
    public static void doLogout() {
        ServiceDatabaseHelper.logout();
    }

    /**
     * The server is SNSDK's host when one was set, else the MAM server of this build.
     */
    public synchronized ServiceRestClient getSnRestClient() {
        if (snRestClient == null) {
            String host = SNSDK.getSnHost();
            if (TextUtils.isEmpty(host)) {
                host = context.getString(R.string.setting_mam_base_url);
            }
            // Each request names the user by the session's accessToken.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request().newBuilder()
                            .header("accessToken", ((CommonApplication) context.getApplicationContext()).getAccessToken())
                            .build());
                }
            }).build();
            snRestClient = new Retrofit.Builder()
                    .baseUrl(host)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ServiceRestClient.class);
        }
        return snRestClient;
    }

    /**
     * Every service number stored for the user, whatever its flags. Empty when the store can't be
     * read.
     */
    public List<ServiceInfo> getAllServiceNoIds() {
        try {
            return serviceDao.queryAll();
        } catch (SQLException e) {
            MLog.e(e);
            return new ArrayList<>();
        }
    }

    /**
     * Deletes the user's service messages and pushes. The subscriptions stay.
     */
    public void clearData() {
        ServiceDatabaseHelper helper = ServiceDatabaseHelper.getHelper(context, getUid());
        try {
            helper.getServiceMessageDao().deleteBuilder().delete();
            helper.getServicePushDao().deleteBuilder().delete();
        } catch (SQLException e) {
            MLog.e(e);
        } finally {
            helper.close();
        }
    }

    /**
     * Answers with the subscribed service sid from the store, or, when there is none or refresh is
     * set, with the server's (then written over the stored row when one is subscribed). A failed
     * request answers null.
     */
    public void fetchSubscribe(final int sid, final GetServiceInfoCallBack callBack, boolean refresh) {
        ServiceInfo local = null;
        try {
            local = serviceDao.queryForSid(sid);
        } catch (SQLException e) {
            MLog.e(e);
        }
        if (local != null && !refresh) {
            callBack.callBack(local, null);
            return;
        }
        final boolean subscribed = local != null;
        getSnRestClient().getServiceById(String.valueOf(sid))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Result<ServiceInfo>>() {
                    @Override
                    public void accept(Result<ServiceInfo> result) throws Exception {
                        ServiceInfo info = result.getData();
                        if (subscribed && result.isSuccess() && info != null) {
                            serviceDao.createOrUpdate(info);
                        }
                        callBack.callBack(info, result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        MLog.e(e);
                        callBack.callBack(null, null);
                    }
                });
    }

    private String getUid() {
        return ((CommonApplication) context.getApplicationContext()).getLastUid();
    }

    public interface GetServiceInfoCallBack {
        void callBack(ServiceInfo serviceInfo, Result result);
    }
}

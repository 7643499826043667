/*
 * Gathers contact helpers around one shared instance: a DAO for the local contact-user map, two
 * lazily built Retrofit clients, and static helpers that hand an organization user to the system
 * contacts app. init stores a server-specific base URL in private preferences. getRxRestClient
 * reads that URL only the first time it builds its client, so init must run before that first call
 * for the URL to apply. getPhoneInfoRestClient ignores the stored URL and takes the default from
 * Wrap.getImmApi. destroy drops the DAO and clears the shared instance, so the next getInstance
 * builds a new one.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.branoro.Wrap;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.IOUtils;
import com.branoro.common.sdk.util.URLParser;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.database.dao.ContactUserMapDao;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.ServerInfo;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.IMMessageJsonDeserializer;
import com.branoro.rest.McUidInterceptor;
import com.branoro.rest.RxImRestClient;
import com.branoro.utils.BitmapUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Des : 通讯录操作类，开放一些基本的参数，以便其他SDK模块可以持久化一些数据
 */
public class ContactBean {
    /**
     * One process-wide instance. The context given to the first getInstance call, or the first
     * call after destroy, builds the DAO, and contexts passed in later calls are ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ContactBean contactBean;


    /**
     * Preference key under which init stores the rewritten base URL. getRxRestClient falls back to
     * Wrap.getImmApi when the key is absent.
     */
    private static final String CONTACT_URL = "contact_url";
    /**
     * Name of the private preferences file that init writes and getRxRestClient reads. Because it
     * is persisted, a URL stored in one run is still used in later runs until init overwrites it.
     */
    private static final String CONTACT_PREF = "contact_pref";
    /**
     * Built on the first getRxRestClient call and then reused, so a later init does not change the
     * base URL of an existing client.
     */
    private RxImRestClient rxImRestClient = null;
    /**
     * Built on the first getPhoneInfoRestClient call and then reused for the life of this
     * instance.
     */
    private RxImRestClient phoneInfoRestClient = null;

    @SuppressLint("StaticFieldLeak")
    private ContactUserMapDao mContactUserMapDao;

    private ContactBean(Context context) {
        mContactUserMapDao = OrgDaoFactory.getContactUserMapDao(context);
    }


    /**
     * Double-checked locking. The outer read skips the lock once the instance exists, and the
     * inner check stops two racing threads from each building a DAO. This relies on the field
     * being volatile.
     */
    public static ContactBean getInstance(Context context) {
        if (contactBean == null) {
            synchronized (ContactBean.class) {
                if (contactBean == null) {
                    contactBean = new ContactBean(context);
                }
            }
        }
        return contactBean;
    }


    /**
     * @param serverEntity 服务器信息，提供主机和端口
     * @param immApi im api路径
     */
    public static void init(@NonNull ServerInfo.ServerEntity serverEntity, String immApi) {

        // Runs without an instance, using the application context, so it can be called before
        // getInstance.
        SharedPreferences sharedPreferences = CommonApplication.getAppContext().getSharedPreferences(CONTACT_PREF, Context.MODE_PRIVATE);
        // An empty ip stores nothing, which leaves any earlier stored URL or the default in
        // effect.
        if (!TextUtils.isEmpty(serverEntity.getIp())) {
            try {
                URLParser url = new URLParser(immApi);
                // Only the host and port of immApi come from serverEntity; the rest of immApi is
                // kept.
                url.setHost(serverEntity.getIp());
                url.setPort(serverEntity.getPort());
                String urlStr = url.toStringWithOutEncode();
                // apply updates the in-memory preferences at once, so a getRxRestClient call made
                // right after already sees the new value.
                sharedPreferences.edit().putString(CONTACT_URL, urlStr).apply();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 必须手动调用，否则可能会造成内存泄露
     */
    public void destroy() {
        // After this, delete, removeContact and isFriend find a null DAO on this instance. The
        // next getInstance call builds a new instance.
        mContactUserMapDao = null;
        synchronized (ContactBean.class) {
            if (contactBean == this) {
                contactBean = null;
            }
        }
    }

    public RxImRestClient getRxRestClient() {
        if (null == rxImRestClient) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Both timeouts are 30 seconds. Network interceptors see each request as it goes on
            // the wire, while the logging interceptor is an application interceptor and logs it at
            // BODY level as the app issued it.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new MapRestInterceptor())
                    .addNetworkInterceptor(new McUidInterceptor())
                    .addNetworkInterceptor(new StethoInterceptor())
                    .addInterceptor(logging)
                    .build();

            GsonBuilder gsonBuilder = new GsonBuilder();
            // Any IMMessage in a response is parsed by the custom deserializer instead of by Gson
            // reflection.
            gsonBuilder.registerTypeAdapter(IMMessage.class, new IMMessageJsonDeserializer());
            Gson gson = gsonBuilder.create();

            String immApi = Wrap.getImmApi();
            // The URL stored by init takes precedence; the IM API default applies only when none
            // was stored.
            String base_im_contact_url = CommonApplication.getAppContext()
                    .getSharedPreferences(CONTACT_PREF, Context.MODE_PRIVATE).getString(CONTACT_URL, immApi);

            Retrofit.Builder builder = new Retrofit.Builder()
                    .client(httpClient);
            // Retrofit rejects a base URL whose path does not end in a slash. File.separator is
            // "/" on Android, so one is appended when it is missing.
            if (!base_im_contact_url.endsWith(File.separator)) {
                base_im_contact_url += File.separator;
            }
            rxImRestClient = builder.baseUrl(base_im_contact_url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(RxImRestClient.class);

        }
        return rxImRestClient;
    }



    /**
     * 获取一个rx 访问rest 的Retrofit
     *
     * @return
     */
    public RxImRestClient getPhoneInfoRestClient() {
        if (null == phoneInfoRestClient) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new MapRestInterceptor())
                    .addNetworkInterceptor(new McUidInterceptor())
                    .addNetworkInterceptor(new StethoInterceptor())
                    .addInterceptor(logging)
                    .build();

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(IMMessage.class, new IMMessageJsonDeserializer());
            Gson gson = gsonBuilder.create();

            // Unlike getRxRestClient, this does not read the URL stored by init.
            String base_im_contact_url = Wrap.getImmApi();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .client(httpClient);
            if (!base_im_contact_url.endsWith(File.separator)) {
                base_im_contact_url += File.separator;
            }
            phoneInfoRestClient = builder.baseUrl(base_im_contact_url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(RxImRestClient.class);

        }
        return phoneInfoRestClient;
    }

    /**
     * 删除所有的通讯录同事
     */
    public void delete() {
        try {
            // A SQL failure is logged and swallowed, so the caller cannot tell whether anything
            // was deleted.
            mContactUserMapDao.delete();
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    public void removeContact(String uid, String appkey){
        try {
            // A SQL failure is printed rather than rethrown.
            mContactUserMapDao.delete(uid, appkey);
        } catch(SQLException e){
            e.printStackTrace();
        }
    }

    public boolean isFriend(String uid, String appkey) {
        // The answer comes straight from the DAO lookup on the uid and appkey pair.
        return mContactUserMapDao.isExist(uid, appkey);
    }

    /**
     * 添加到手机通讯录
     * @param organizationUser
     * @param context
     */
    public static void addContacts(final OrganizationUser organizationUser, final Context context) {
        // Opens the system insert screen for a new contact. Each extra below is added only when
        // its field is non-empty, so the editor is pre-filled only with known values.
        final Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        // 姓名
        if (!TextUtils.isEmpty(organizationUser.getCn())) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, organizationUser.getCn());
        }
        // 邮箱
        if (!TextUtils.isEmpty(organizationUser.getMail())) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, organizationUser.getMail());
        }
        // 电话
        if (!TextUtils.isEmpty(organizationUser.getMobile())) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, organizationUser.getMobile());
        }
        // 公司职位
        if (!TextUtils.isEmpty(organizationUser.getDepartmentname())) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, organizationUser.getDepartmentname());
        }
        // 设置头像
        String photoUrl = organizationUser.getPhoto();
        if (!TextUtils.isEmpty(photoUrl)) {
            // With a photo, the intent is started only after the download attempt ends; without
            // one, it is started at once.
            Observable.just(organizationUser.getPhoto())
                    .subscribeOn(Schedulers.io())
                    .map(new Function<String, File>() {
                        @Override
                        public File apply(String s) throws Exception{
                            // Blocks on the io thread. If the download takes longer than 5
                            // seconds, get throws TimeoutException and the error consumer runs
                            // instead of onNext.
                            FutureTarget<File> future = Glide.with(context).load(organizationUser.getPhoto())
                                    .downloadOnly(500, 500);
                            File file = future.get(5, TimeUnit.SECONDS); // 5s 超时
                            // A downscaled copy of the image is read into bytes for the photo data
                            // row.
                            String compressPath = BitmapUtil.compressImage(context, file.getPath(), 500, 500);
                            ArrayList<ContentValues> values = new ArrayList<>();

                            byte[] avatar = IOUtils.file2byte(new File(compressPath));
                            ContentValues photoRow = new ContentValues();
                            photoRow.put(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                            photoRow.put(ContactsContract.CommonDataKinds.Photo.PHOTO, avatar);
                            values.add(photoRow);
                            // The photo row is added to the shared intent here, off the main
                            // thread. It is the last step of map, so a failure at any earlier step
                            // leaves the intent without a photo.
                            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, values);

                            return file;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // This runs on the thread that calls subscribe, because subscribeOn
                            // applies only upstream. The loading indicator is shown only when
                            // context is a BaseActivity.
                            if (context != null && context instanceof BaseActivity) {
                                ((BaseActivity) context).showLoading();
                            }
                        }
                    })
                    .doOnTerminate(new Action() {
                        // Placed after observeOn, so it runs on the main thread. On success it
                        // runs after onNext has started the activity; on error it runs before the
                        // error consumer.
                        @Override
                        public void run() throws Exception {
                            // 无论头像是否获取成功，都要隐藏加载框
                            if (context != null && context instanceof BaseActivity) {
                                ((BaseActivity) context).hideLoading();
                            }
                        }
                    })
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            if(context != null){
                                // The emitted file itself is not used; its arrival only means the
                                // intent is ready.
                                context.startActivity(intent);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // 即使get 头像失败，也要跳转
                            if(context != null){
                                // Any failure in download, timeout, compression or reading still
                                // opens the editor, with the fields set above.
                                context.startActivity(intent);
                            }
                        }
                    });
        } else {
            // 没有头像
            if(context != null){
                // Starts the intent directly, with no loading indicator.
                context.startActivity(intent);
            }
        }
    }


    /**
     * @param user 要保存其手机号码的用户
     * @param context
     */
    public static void saveExist(OrganizationUser user, Context context) {
        String NumberToSave = user.getMobile();
        // INSERT_OR_EDIT lets the user choose between adding the number to an existing contact and
        // creating a new one.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // Each setType call replaces the one before, so the intent carries only the RawContacts
        // item type.
        intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, NumberToSave);
        // The number is offered as a work phone.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        context.startActivity(intent);

    }

}

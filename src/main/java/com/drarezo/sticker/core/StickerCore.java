/*
 * Serves sticker data through the StickerClient interface as an app-wide singleton, combining a
 * lazily built Retrofit client, an ORMLite database and an in-memory cache. Package lists come
 * from the network only until one request succeeds; that result replaces the stored packages, and
 * every emitted result is then rebuilt from the database with each package's stickers attached.
 * Single stickers are read through an LRU cache backed by the database, and image calls go
 * straight to the network client.
 */
package com.drarezo.sticker.core;

import android.content.Context;
import android.os.Environment;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.OnHttpErrorNoReport;
import com.drarezo.sticker.R;
import com.drarezo.sticker.StickerSDK;
import com.drarezo.sticker.database.StickerDaoFactory;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 核心类，初始化 StickerClient、Database 和 Cache。
 */

 final public class StickerCore implements StickerClient {

    /**
     * volatile is required for the double-checked locking in getInstance, so that no thread sees a
     * partly constructed instance.
     */
    private static volatile StickerCore INSTANCE;
    private Context mContext;
    private StickerClient stickerClient;
    /**
     * Cleared after the first successful package list response; from then on getPackageList reads
     * only local data for the life of the process.
     */
    private boolean requestPackageListFromNetwork = true;
    private static final int DEFAULT_CACHE_SIZE = 32;
    /**
     * LruCache counts entries by default, so this holds at most 32 stickers and evicts the least
     * recently used one.
     */
    private LruCache<Integer, Sticker> cache = new LruCache<>(DEFAULT_CACHE_SIZE);

    private StickerCore(Context context) {
        mContext = context;
    }

    /**
     * Builds a new client on every call; Level.BODY logs full request and response bodies.
     */
    public static OkHttpClient getHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(interceptor);
        return builder.build();
    }

    public StickerClient getStickerClient(Context context) {
        // Built once and reused, so the base URL is read from StickerSDK only on first use and
        // must be set before then; later setStickerUrl calls have no effect here.
        if (null == stickerClient) {
            OkHttpClient okHttpClient = getHttpClient();
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(StickerSDK.getStickerUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            stickerClient = retrofit.create(StickerClient.class);
        }
        return stickerClient;
    }

    public static StickerCore getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (StickerCore.class) {
                if (INSTANCE == null) {
                    // Only the application context is stored, so the singleton does not hold on to
                    // an activity.
                    INSTANCE = new StickerCore(context.getApplicationContext());
                }

            }
        }
        return INSTANCE;
    }

    /**
     * 获取表情包列表。
     * 先请求后台获取，然后插入本地数据库。
     * 最后重新从数据库中获取所有的表情包和图标。
     */
    @Override
    public Observable<Result<List<StickerPackage>>> getPackageList(String appkey) {
        Observable<Result<List<StickerPackage>>> observable = null;
        if (requestPackageListFromNetwork) {
            observable = getStickerClient(mContext).getPackageList(appkey)
                    .onErrorResumeNext(new OnHttpErrorNoReport(mContext));
        } else {
            // 已成功请求过一次，之后只从本地数据库读取
            observable = Observable.just(Result.<List<StickerPackage>>empty());

        }
        return observable.doOnNext(new Consumer<Result<List<StickerPackage>>>() {
            @Override
            public void accept(final Result<List<StickerPackage>> stickerPackages) throws Exception {
                // Only a successful response with data touches the database; any other result
                // still falls through to the local read below.
                if (stickerPackages.isSuccess() && stickerPackages.getData() != null) {
                    requestPackageListFromNetwork = false;
                    Dao<StickerPackage, Integer> dao = StickerDaoFactory.getStickerPackageDao(mContext).getDao();
                    TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            // deprecatedAll and the upsert run in one transaction, so a failure in
                            // either one rolls back both.
                            StickerDaoFactory.getStickerPackageDao(mContext).deprecatedAll();
                            StickerDaoFactory.getStickerPackageDao(mContext).insertOrUpdateList(stickerPackages.getData());
                            return true;
                        }
                    });
                }
                List<StickerPackage> list = StickerDaoFactory.getStickerPackageDao(mContext).queryForAll();
                for (StickerPackage stickerPackage : list) {
                    List<Sticker> stickerList = StickerDaoFactory.getStickerDao(mContext).queryForPackageId(stickerPackage.getId());
                    stickerPackage.setStickerList(stickerList);
                }
                // Whenever a Result is emitted, it is overwritten in place with code 200 and the
                // database list; for example, a failed request with three stored packages still
                // reaches subscribers as success with those three.
                stickerPackages.setCode(200);
                stickerPackages.setData(list);
            }
        });

    }

    @Override
    public Observable<Result<List<Sticker>>> showEmoticonList(int id) {
        return null;
    }

    /**
     * 下载对应的大图。
     */
    @Override
    public Call<ResponseBody> showBigpicByEmotId(int id) {
        return getStickerClient(mContext).showBigpicByEmotId(id);
    }

    @Override
    public Call<ResponseBody> getFromUrl(String url) {
        return getStickerClient(mContext).getFromUrl(url);
    }

    /**
     * 直接从本地查询表情。
     * 首先从 cache 里查找，cache 里没有在数据库中查找。
     */
    public Sticker getStickFromLocal(int stickerId) {
        // Misses are not cached, so an absent id queries the database on every call; a
        // SQLException is printed and yields null.
        Sticker sticker = cache.get(stickerId);
        if (sticker == null) {
            try {
                sticker = StickerDaoFactory.getStickerDao(mContext).queryForId(stickerId);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (sticker != null) {
                cache.put(stickerId, sticker);
            }
        }
        return sticker;
    }

    /**
     * 获取表情图片存放路径。
     */
    public String getSavePath() {
        String parentPath = null;
        File parentFile;
        // External app storage is used only when it is mounted; otherwise, or if
        // getExternalFilesDir returns null, the internal files directory is used. The result ends
        // with a separator, e.g. <files dir>/sticker/.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            parentFile = mContext.getExternalFilesDir(null);
        } else {
            parentFile = null;
        }
        if (null == parentFile) {
            parentFile = mContext.getFilesDir();
        }
        parentPath = parentFile.getPath();
        parentPath += File.separator + "sticker" + File.separator;
        return parentPath;


    }

    /**
     * 根据 sticker 加载对应的 url 或本地图片。
     */
    public static void render(ImageView iv, Sticker sticker) {
        // Glide loads from the Sticker object itself, showing the loading drawable until the image
        // resolves and the failure drawable on error.
        Glide.with(iv.getContext())
                .load(sticker)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.sticker_ic_loading)
                        .error(R.drawable.sticker_ic_loading_failed)
                )
                .into(iv);
    }
}

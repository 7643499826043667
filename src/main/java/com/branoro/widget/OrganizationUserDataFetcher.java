/*
 * Glide fetcher that turns a user into avatar image bytes. It first refreshes the user record the
 * way OrgUserObjDataFetcher does. It then takes the photo URL from the record, or, when the record
 * has no photo or is already complete, from the personal ext-info endpoint, which also writes
 * photo and signature back to the database. The image is downloaded and saved through Utils. If a
 * step throws and the user's length is nonzero, a bitmap drawn from the user is returned instead.
 * Failures add the user's unique key to the static ignore set, which both fetchers check before
 * making network calls.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.drarezo.http.result.Result;
import com.branoro.IOrgContext;
import com.branoro.common.sdk.util.IOUtils;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

@SuppressWarnings("WeakerAccess")
public class OrganizationUserDataFetcher implements DataFetcher<InputStream> {

    /**
     * Shared by every instance of both fetchers across Glide's threads, hence the synchronized
     * wrapper.
     */
    static Set<String> ignore = Collections.synchronizedSet(new HashSet<String>(64));

    private Context mContext;
    private OrganizationUser mUser;
    /**
     * Volatile because cancel reads it from a different thread than the one that sets it.
     */
    private volatile Disposable mDisposable;

    private ResponseBody responseBody;
    /**
     * Volatile for the same reason: cancel may run while execute blocks on the loading thread.
     */
    private volatile Call<ResponseBody> mCall;
    private InputStream stream;

    public OrganizationUserDataFetcher(Context context, OrganizationUser user) {
        this.mContext = context;
        this.mUser = user;
    }

    /**
     * Wraps the network path with a fallback. Any exception becomes a generated text bitmap when
     * length is nonzero, and is rethrown otherwise. The priority argument is not used.
     */
    private InputStream loadData(Priority priority) throws Exception {
        InputStream stream;
        try {
            stream = loadData();
        } catch (Exception e) {
            if (!(mUser.length() == 0)) {
                // The fallback stream is also stored in the field so that cleanup closes it.
                stream = this.stream = getNameBitmapStream();
            } else {
                throw e;
            }
        }
        return stream;
    }

    private InputStream loadData() throws Exception {
        //更新用户详细信息
        boolean complete = TextUtils.equals(mUser.getLastQueryHeader(),
                OrgRequestHeaderBuilder.max().toString());
        // The fetched record inherits the original's length and cache flag, so the fallback bitmap
        // and disk caching still follow the caller's settings.
        if (!complete && !ignore.contains(mUser.getUniqueKey())) {
            Organization.getInstance(mContext)
                    .getUser(OrgRequestHeaderBuilder.min(), mUser.getUid(), mUser.getAppkey())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            mDisposable = disposable;
                        }
                    })
                    .blockingSubscribe(new OrgObserver<OrganizationUser>(mContext) {
                        @Override
                        public void onSuccess(OrganizationUser result) throws Exception {
                            result.setLength(mUser.length());
                            result.enableCache(mUser.cacheable());
                            mUser = result;
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            ignore.add(mUser.getUniqueKey());
                        }
                    });
        }

        String url;
        // A complete record goes to the ext-info endpoint even when it already has a photo, and so
        // does any record with an empty photo.
        if (TextUtils.isEmpty(mUser.getPhoto()) || complete) {
            // A user already marked as failed skips the extra request, and loadData(Priority)
            // falls back to the text bitmap.
            if (ignore.contains(mUser.getUniqueKey())) {
                throw new IllegalArgumentException("request url can not be null");
            }

            // The app key for the request comes from IOrgContext, so a context without it can't
            // call the endpoint. The key is ignored so later loads don't try again.
            if (!(mContext instanceof IOrgContext)) {
                ignore.add(mUser.getUniqueKey());
                throw new IllegalArgumentException("app context must implements IOrgContext");
            }

            //获取头像信息，并更新数据库
            Response<Result<EmpExtInfo>> resultResponse = Organization.getInstance(mContext)
                    .getRestClient()
                    .getPersonalExtInfo(((IOrgContext) mContext).getBaseAppKey(), mUser.getUid())
                    .execute();
            // Both the HTTP status and the result body's own success flag must be true.
            if (resultResponse.isSuccessful() && resultResponse.body().isSuccess()) {
                EmpExtInfo extInfo = resultResponse.body().getData();
                if (extInfo != null && !TextUtils.isEmpty(extInfo.getHeadPhoto())) {
                    // A database update failure is only printed; the download still goes ahead
                    // with the new URL.
                    try {
                        //更新数据库
                        UpdateBuilder<OrganizationUser, String> updateBuilder =
                                OrgDaoFactory.getUserDao(mContext).getDao().updateBuilder();
                        Where<OrganizationUser, String> where = updateBuilder.where();
                        where.eq("uid", mUser.getUid());
                        // The appkey narrows the update only when present; otherwise every row
                        // with this uid gets the new photo and signature.
                        if (!TextUtils.isEmpty(mUser.getAppkey())) {
                            where.and().eq("appkey", mUser.getAppkey());
                        }
                        updateBuilder.updateColumnValue("photo", extInfo.getHeadPhoto())
                                .updateColumnValue("signature", extInfo.getSign())
                                .update();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    url = extInfo.getHeadPhoto();
                } else {
                    ignore.add(mUser.getUniqueKey());
                    throw new IllegalArgumentException("extInfo can not be null");
                }
            } else {
                ignore.add(mUser.getUniqueKey());
                throw new IllegalArgumentException("request error");
            }
        } else {
            url = mUser.getPhoto();
        }

        // Stored before execute so cancel can abort the blocking call.
        mCall = Organization.getInstance(mContext).getRestClient().getFromUrl(url);
        Response<ResponseBody> response = mCall.execute();
        // Kept before the status check so cleanup can close it on the failure path as well.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            ignore.add(mUser.getUniqueKey());
            throw new IOException("Request failed with code: " + response.code());
        }
        // Saves the body through Utils and returns the stream Glide will decode; the field keeps
        // it for cleanup.
        stream = Utils.writeResponseBodyToDisk(mContext, mUser, responseBody);
        return stream;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            callback.onDataReady(loadData(priority));
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // Closes the HTTP body and whichever stream was produced, whether network or fallback.
        if (responseBody != null) {
            responseBody.close();
        }
        IOUtils.closeQuietly(stream);
    }

    @Override
    public void cancel() {
        // Stops whichever is running: the pending user refresh or the image download.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mCall != null) {
            mCall.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    private InputStream getNameBitmapStream() throws IOException {
        // Draws a bitmap of Utils.SIZE from the user, passing its length value along, then
        // converts it to a stream.
        Bitmap bitmap = Utils.getTextBitmap(mContext, mUser, Utils.SIZE, mUser.length());
        InputStream is = Utils.bitmapToStream(bitmap);
        // For cacheable users, the stream is replaced by the one Utils.writeToDisk returns after
        // saving under the uid with a leading underscore.
        if (mUser.cacheable()) {
            is = Utils.writeToDisk(mContext, is, "_" + mUser.getUid());
        }
        return is;
    }
}

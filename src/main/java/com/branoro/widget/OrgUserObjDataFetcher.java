/*
 * Supplies a Glide data fetcher whose result is the user record itself rather than image bytes, so
 * a text target can show a refreshed name. loadData runs on Glide's worker thread and may fetch
 * the user with the min header, blocking until that finishes. It makes the request only when the
 * record is not yet complete and its unique key is not in the ignore set shared with
 * OrganizationUserDataFetcher. The subscription is captured in doOnSubscribe so that cancel and
 * cleanup can dispose it.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class OrgUserObjDataFetcher implements DataFetcher<OrganizationUser> {

    private OrganizationUser mUser;
    private Disposable mDisposable;
    private Context mContext;

    public OrgUserObjDataFetcher(Context context, OrganizationUser user) {
        this.mContext = context;
        this.mUser = user;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super OrganizationUser> callback) {
        try {
            // A record whose last query header equals the max header counts as fully loaded, so no
            // request is made.
            boolean complete = TextUtils.equals(mUser.getLastQueryHeader(), OrgRequestHeaderBuilder.max().toString());
            if (!complete && !OrganizationUserDataFetcher.ignore.contains(mUser.getUniqueKey())) {
                Organization.getInstance(mContext)
                        .getUser(OrgRequestHeaderBuilder.min(), mUser.getUid(), mUser.getAppkey())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                // Keeping the disposable lets cancel or cleanup stop the blocking
                                // request from another thread.
                                mDisposable = disposable;
                            }
                        })
                        .blockingSubscribe(new OrgObserver<OrganizationUser>(mContext) {
                            @Override
                            public void onSuccess(OrganizationUser result) throws Exception {
                                // Replaces the record passed in, so the callback below delivers
                                // the fetched copy.
                                mUser = result;
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                // Adding the key to the shared set stops both fetchers from
                                // requesting this user again.
                                OrganizationUserDataFetcher.ignore.add(mUser.getUniqueKey());
                            }
                        });
            }
            // Reached also when the request was skipped, so the caller then gets the record it
            // passed in.
            callback.onDataReady(mUser);
        } catch (Exception e) {
            // Exceptions thrown during the lookup or the blocking subscribe end the load as
            // failed.
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void cancel() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @NonNull
    @Override
    public Class<OrganizationUser> getDataClass() {
        return OrganizationUser.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Reported as remote, so Glide treats the result as coming from the network.
        return DataSource.REMOTE;
    }
}

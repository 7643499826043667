/*
 * Builds a Retrofit client for group REST calls and offers two group operations. One reads a
 * group's stored members from the local database, and the other creates a group from departments
 * on the server and records the result locally. The constructor sets up the only state, mClient,
 * which createGroupByDepart uses. getLocalGroupMemberInfo reads only the DAO and runs its query on
 * an IO thread once subscribed.
 */
package com.branoro.im.sdk.newgroup.core.impl;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.drarezo.http.result.Result;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.dao.DaoFactory;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.LocalGroupMemberInfo;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.newgroup.ImObserver;
import com.branoro.im.sdk.newgroup.core.GroupCore;
import com.branoro.im.sdk.newgroup.rest.GroupRestClient;
import com.branoro.im.sdk.newgroup.rest.interceptor.GroupInterceptor;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GroupCoreImpl implements GroupCore {

    private GroupRestClient mClient;


    public GroupCoreImpl(Context context){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // OkHttp calls application interceptors before network interceptors. The body logger
        // therefore records each request before GroupInterceptor adds the token header and GET
        // query parameters, while Stetho, added after GroupInterceptor, sees the changed request.
        builder.addNetworkInterceptor(new GroupInterceptor())
        .addNetworkInterceptor(new StethoInterceptor())
        .addInterceptor(logging);

        OkHttpClient client = builder.build();

        // The base URL is read once here, so a later change to the org URL does not reach this
        // instance; Retrofit also rejects a base URL whose path does not end in a slash.
        String baseUrl = MIMClient.getInstance().getOrgUrl();

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mClient = retrofit.create(GroupRestClient.class);
    }

    @Override
    public Observable<LocalGroupMemberInfo> getLocalGroupMemberInfo(@NonNull String groupId, final int limit) {
        // Nothing runs until subscription; the single groupId emission is then mapped on an IO
        // thread, so the cursor query stays off the caller's thread.
        return Observable.just(groupId)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, LocalGroupMemberInfo>() {
                    @Override
                    public LocalGroupMemberInfo apply(String s) throws Exception {
                        Cursor cursor = DaoFactory.getGroupMemberDao().queryByCursor(s);
                        LocalGroupMemberInfo localGroupMemberInfo = new LocalGroupMemberInfo();

                        try {
                            // With a null or empty cursor, neither setCount nor setMembers is
                            // called, and the bare object is emitted.
                            if (cursor==null||!cursor.moveToFirst()){
                                return localGroupMemberInfo;
                            }
                            // The count is every matching row, not the number read: 50 rows with
                            // limit 10 give count 50 and 10 members.
                            localGroupMemberInfo.setCount(cursor.getCount());

                            List<Member> memberList = new ArrayList<>();
                            // With limit 3 and 5 rows, the rows go in with i at 1, 2 and 3, and
                            // the loop stops on i<limit before moving the cursor again.
                            int i = 0;

                            // read at most 'limit' members (always at least one)
                            do{
                                i++;
                                Member member = Member.parse(cursor);
                                memberList.add(member);
                            }while (i<limit&&cursor.moveToNext());

                            localGroupMemberInfo.setMembers(memberList);

                            return localGroupMemberInfo;
                        } finally {
                            // Runs on the early return and on a parse exception alike, so every
                            // opened cursor is closed.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                });
    }

    @Override
    public void createGroupByDepart(@NonNull String depts, @Nullable String groupName) {
        // The call goes out on an IO thread once subscribe is called, and the method returns
        // without waiting; the result arrives only through the observer.
        mClient.createByDepart(MIMClient.getAppKey(), MIMClient.getUsername(), depts, groupName)
                .subscribeOn(Schedulers.io())
                .subscribe(new ImObserver<Result<TeamInfo>>() {
                    @Override
                    public void onSuccess(Result<TeamInfo> result) throws Exception {
                        // the IM server's push of the new team (SessionBean) may have announced it already
                        synchronized (DaoFactory.getTeamInfoDao()) {
                            // A team id already on record returns here, skipping the insert, team
                            // message and event. Code that locks the same DAO object therefore
                            // stores the team only once.
                            if (DaoFactory.getTeamInfoDao().queryForTeamId(result.getData().getTeam_id()) != null) {
                                return;
                            }
                            DaoFactory.getTeamInfoDao().create(result.getData());
                        }
                        // Runs outside the lock, only after this call inserted the team.
                        MIMClient.getManager(MessageManager.class).createTeamMsg(result.getData());
                        MIMClient.getManager(EventManager.class).postTeamCreatedEvent(result.getData());
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                    }

                    @Override
                    public boolean showToast(final Throwable throwable) {
                        return true;
                    }
                });
    }



}

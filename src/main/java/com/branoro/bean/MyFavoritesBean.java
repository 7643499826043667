/*
 * Sends favourite add and delete requests for chat messages and shared links, using one lazily
 * built REST client. Both add paths end in add(activity, message), which flattens the message into
 * a request and a MyFavoriteInfo content object. delete fires one request per id and reports
 * counts once they all finish. Each request runs on an io thread, goes through Retry, stops when
 * the activity is destroyed, and delivers results on the main thread.
 */
package com.branoro.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.MD5Util;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.MyFavoriteInfo;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.model.ShareInfo;
import com.branoro.rest.RxFavouriteClient;
import com.branoro.rest.request.MyFavoritesAddRequest;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class MyFavoritesBean {
    /**
     * Created on first use with the context of that first call, then reused.
     */
    private static RxFavouriteClient favouriteClient;

    public static RxFavouriteClient getFavouriteClient(Context context) {
        if (favouriteClient == null) {
            favouriteClient = MapSDK.provideRetrofit(context).create(RxFavouriteClient.class);
        }
        return favouriteClient;
    }


    public static void add(final BaseActivity activity, ShareInfo shareInfo) {
        // A share link becomes a chat-share message with no session, sender or target, and its
        // body is the share info as JSON.
        IMMessage message = MessageBuilder.builder()
                .sid(null)
                .uid(null)
                .subType(MessageType.SubType.MESSAGE_CHAT_SHARE)
                .body(new Gson().toJson(shareInfo))
                .atIds(null)
                .atAppkeys(null)
                .toAppkey(null)
                .build();

        // The message id is the MD5 of the share url, so the same link always yields the same mid.
        message.setMid(MD5Util.getMd5(shareInfo.getUrl()));

        add(activity, message);
    }

    public static void add(final BaseActivity context, IMMessage message) {
        MyFavoritesAddRequest request = new MyFavoritesAddRequest();
        request.setUser_id(message.getFId());
        request.setUser_name(message.getFName());
        request.setMid(message.getMid());
        // The favourite type joins type and subtype with an underscore; for example, type 1 and
        // subtype 5 give 1_5.
        request.setFavorite_type(message.getType() + "_" + message.getSubType());

        SidType sidType = MIMClient.getManager(SidManager.class).getType(message.getSId());
        // The source name is set only for sessions that SidManager reports as group chats and
        // whose team info is found.
        if (sidType != null && sidType == SidType.GROUPCHAT) {
            //群聊
            TeamInfo teamInfo = SessionBean.getInstance().getTeamInfo(message.getSId());
            if (teamInfo != null) {
                request.setSource_name(teamInfo.getName());
            }
        }


        // The message fields are copied one by one into this content object, which is sent inside
        // the request.
        MyFavoriteInfo imMessage = new MyFavoriteInfo();
        imMessage.setSId(message.getSId());
        imMessage.setScene(message.getScene());
        imMessage.setFId(message.getFId());
        imMessage.setFName(message.getFName());
        imMessage.setToId(message.getToId());

        imMessage.setType(message.getType());
        imMessage.setSubType(message.getSubType());
        imMessage.setBody(message.getBody());
        imMessage.setSetting(message.getSetting());
        imMessage.setPush(message.getPush());
        imMessage.setMid(message.getMid());
        imMessage.setTimestamp(message.getTimestamp());
        imMessage.setRemoteExt(message.getRemoteExt());

        request.setContent(imMessage);


        // Retry is applied before the lifecycle binding, so retries also stop on DESTROY.
        // observeOn then moves the success toast to the main thread.
        getFavouriteClient(context)
                .myFavoritesAdd(request.toFiledMap())
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result>())
                .compose(context.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        MLog.d("MyFavoritesBean:" + result.toString());
                        ToastBean.getInstance().showToast(R.string.mc_chat_add_favorite_success);
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return true;
                    }

                    @Override
                    public void onFailed(Throwable throwable) {

                    }
                });
    }


    /**
     * 收藏删除
     */
    public static void delete(final BaseActivity context, final List<String> ids,final DelCallback callback) {

        // Holds the ids whose delete request returned a success result. Its size is used as the
        // success count.
        final Stack<String> successList = new Stack<>();

        // flatMap runs the requests for all ids at once, each subscribed on the io scheduler, so
        // successes arrive in any order. Stack is a synchronized Vector, which keeps the
        // concurrent pushes consistent.
        Observable.fromIterable(ids)
                .flatMap(new Function<String, ObservableSource<Result>>() {
                    @Override
                    public ObservableSource<Result> apply(final String s) throws Exception {
                        // The id is pushed once its request returns a success result.
                        return getFavouriteClient(context)
                                .myFavoritesDel(s)
                                .subscribeOn(Schedulers.io())
                                .doOnNext(new Consumer<Result>() {
                                    @Override
                                    public void accept(Result result) throws Exception {
                                        if (result.isSuccess()) {
                                            successList.add(s);
                                        }
                                    }
                                });
                    }
                })
                .compose(new Retry<Result>())
                .compose(context.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // With several ids, the toast shows successes and failures; for example, 3
                        // ids with 2 successes give 2 and 1. A single id shows a toast only on
                        // success. An empty list shows no toast but still calls back with an empty
                        // iterator.
                        if (ids.size()>1){
                            ToastBean.getInstance().showToast(context.getString(R.string.mc_chat_del_favorite_success,successList.size(),ids.size()-successList.size()));
                        }else if (!successList.isEmpty()){
                            ToastBean.getInstance().showToast(context.getString(R.string.mc_chat_delete_favorite_success));
                        }

                        if (callback!=null){
                            // The iterator walks the successful ids in the order they were pushed.
                            callback.onResult(successList.iterator());
                        }
                    }
                })
                .subscribe(new MapObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) throws Exception {

                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                    }
                });
    }

    /**
     * Receives the ids whose delete request returned success.
     */
    public interface DelCallback{
        void onResult(Iterator<String> lists);
    }
}

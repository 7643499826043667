/*
 * Lists the user's favourite messages fetched from the favourites REST client, with text, voice
 * and other rows chosen from each item's message type and subtype. load() replaces the items and
 * redraws the list. It runs on create, when the activity gets a new intent, and after a long-press
 * delete completes. Tapping a text row turns it into an IMMessage and opens
 * FavouriteEditTransferActivity. A voice row plays the recording from the matching message stored
 * on this device, if there is one.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.holder.MyFavoriteHolder;
import com.branoro.adapter.holder.MyFavoriteOtherHolder;
import com.branoro.adapter.holder.MyFavoriteTxtHolder;
import com.branoro.adapter.holder.MyFavoriteVoiceHolder;
import com.branoro.bean.ChatBean;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.bean.MyFavoritesBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.rest.RxFavouriteClient;
import com.drarezo.http.result.Result;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The messages the user kept as favourites, newest first. A text favourite opens the edit-and-
 * forward screen; a long press deletes a favourite.
 */
public class MyFavoritesActivity extends McBaseActivity {
    /**
     * View-type codes: getItemViewType returns them and onCreateViewHolder picks a layout by them,
     * and any code other than text or voice gets the "other" row.
     */
    private static final int TYPE_TXT = 1;
    private static final int TYPE_OTHER = 2;
    private static final int TYPE_VOICE = 3;

    /**
     * Shared by the adapter and load(). It is only changed in onSuccess, which runs on the main
     * thread.
     */
    private final List<RxFavouriteClient.MyFavoriteItem> items = new ArrayList<>();
    private RecyclerView.Adapter<MyFavoriteHolder> adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyFavoritesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        getCustomActionBar().setTitle(getString(R.string.mc_my_favorites));
        RecyclerView list = (RecyclerView) findViewById(R.id.my_fav_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<MyFavoriteHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Text is tested before voice. An item with null content matches neither, so it
                // becomes an "other" row.
                return isText(items.get(position)) ? TYPE_TXT : isVoice(items.get(position)) ? TYPE_VOICE : TYPE_OTHER;
            }

            @Override
            public MyFavoriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return viewType == TYPE_TXT
                        ? new MyFavoriteTxtHolder(inflater.inflate(R.layout.view_my_favorite_txt, parent, false))
                        : viewType == TYPE_VOICE
                        ? new MyFavoriteVoiceHolder(inflater.inflate(R.layout.view_my_favorite_voice, parent, false))
                        : new MyFavoriteOtherHolder(inflater.inflate(R.layout.view_my_favorite_other, parent, false));
            }

            @Override
            public void onBindViewHolder(MyFavoriteHolder holder, int position) {
                bind(holder, items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        load();
    }

    /**
     * An existing instance that receives a new intent fetches the list again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        load();
    }

    private static boolean isText(RxFavouriteClient.MyFavoriteItem item) {
        // Null content is never text, which also guards the getBody and toMessage calls made for
        // text items.
        return item.content != null && MessageType.SubType.getSubType(item.content.getType(), item.content.getSubType())
                == MessageType.SubType.MESSAGE_CHAT_COMMON;
    }

    private static boolean isVoice(RxFavouriteClient.MyFavoriteItem item) {
        return item.content != null && MessageType.SubType.getSubType(item.content.getType(), item.content.getSubType())
                == MessageType.SubType.MESSAGE_CHAT_AUDIO;
    }

    private void bind(MyFavoriteHolder holder, final RxFavouriteClient.MyFavoriteItem item) {
        // Falls back to the user id when the name is null.
        holder.myFavUserName.setText(item.user_name != null ? item.user_name : item.user_id);
        holder.myFavDate.setText(DateFormat.format("yyyy-MM-dd", item.create_time));
        // Not every row layout has a checkbox. Where there is one, it is hidden because this
        // screen has no selection.
        if (holder.checkbox != null) {
            holder.checkbox.setVisibility(View.GONE);
        }
        if (holder instanceof MyFavoriteTxtHolder) {
            ((MyFavoriteTxtHolder) holder).myFavContent.setText(item.content.getBody());
            ((MyFavoriteTxtHolder) holder).myFavFrom.setText(item.source_name);
        } else if (holder instanceof MyFavoriteVoiceHolder) {
            // The recording is played from this device's copy of the kept message (the sender's).
            IMMessage local = MIMClient.getManager(MessageManager.class).queryByMid(item.content.getMid());
            ((MyFavoriteVoiceHolder) holder).audioView.setAudio(local != null ? local.getMsgLocalExt() : null,
                    ChatBean.audioSeconds(toMessage(item)));
        } else if (holder instanceof MyFavoriteOtherHolder && item.content != null) {
            ((MyFavoriteOtherHolder) holder).myFavTitle.setText(item.content.getBody());
        }
        // Listeners are set on every bind because holders are reused across items. A click on a
        // non-text row does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isText(item)) {
                    FavouriteEditTransferActivity.start(MyFavoritesActivity.this, toMessage(item));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletes just this item's id. When the callback runs, the whole list is reloaded,
                // whatever ids it reports.
                MyFavoritesBean.delete(MyFavoritesActivity.this, Collections.singletonList(item.id), new MyFavoritesBean.DelCallback() {
                    @Override
                    public void onResult(Iterator<String> ids) {
                        load();
                    }
                });
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    /** The kept message as a chat message to forward. */
    private static IMMessage toMessage(RxFavouriteClient.MyFavoriteItem item) {
        // Only the sender, receiver, type, body, mid and timestamp are copied. content must be
        // non-null, which isText and isVoice guarantee for the callers here.
        IMMessage message = new IMMessage();
        message.setSId(item.content.getSId());
        message.setFId(item.content.getFId());
        message.setFName(item.content.getFName());
        message.setToId(item.content.getToId());
        message.setType(item.content.getType());
        message.setSubType(item.content.getSubType());
        message.setBody(item.content.getBody());
        message.setMid(item.content.getMid());
        message.setTimestamp(item.content.getTimestamp());
        return message;
    }

    private void load() {
        // Unlike the store screens, this chain has no Retry. It is bound until destroy and
        // delivers results on the main thread.
        MyFavoritesBean.getFavouriteClient(this).myFavoritesList()
                .subscribeOn(Schedulers.io())
                .compose(this.<Result<List<RxFavouriteClient.MyFavoriteItem>>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<List<RxFavouriteClient.MyFavoriteItem>>>() {
                    @Override
                    public void onSuccess(Result<List<RxFavouriteClient.MyFavoriteItem>> result) throws Exception {
                        // Items are replaced only on success, so a failed load leaves the previous
                        // list on screen.
                        items.clear();
                        if (result.getData() != null) {
                            items.addAll(result.getData());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        // Returns true for every error, while onFailed below adds nothing.
                        return true;
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                    }
                });
    }
}

package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.text.TextUtils;
import android.view.View;

import com.branoro.adapter.GroupListAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.StringUtil;
import com.branoro.event.ConstantsCreateGroupEvent;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.utils.GroupUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.commonui.actionbar.CustomActionBar;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.map.sdk.MapSDK;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The user's groups from the IM server, "created by me" before "joined". A row opens the group
 * chat; its swipe button dismisses a group the user owns or leaves one the user joined. The menu
 * creates a group (CreateGroupActivity from "CONSTANTS").
 */
public class GroupAndDiscussionActivity extends McBaseActivity {

    StickyListHeadersListView listView;
    View empty_layout;
    GroupListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_group_and_discussion);
        getCustomActionBar().setTitle(getString(com.branoro.connect.R.string.group_list_title));
        getCustomActionBar().setActionBarListener(new CustomActionBar.ActionBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        listView = (StickyListHeadersListView) findViewById(com.branoro.R.id.listView);
        empty_layout = findViewById(com.branoro.R.id.empty_layout);
        adapter = new GroupListAdapter();
        adapter.setOnItemClickListener(new GroupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TeamInfo team = adapter.getItem(position);
                ChatActivity.intent(GroupAndDiscussionActivity.this).uid(team.getTeam_id())
                        .sid(team.getTeam_id()).name(team.getName()).start();
            }
        });
        adapter.setOnItemDeleteListener(new GroupListAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(View v, int position, final TeamInfo teamInfo) {
                final boolean owner = TextUtils.equals(teamInfo.getOwner(), MapSDK.getUid());
                addDisposable(Observable.fromCallable(() -> {
                    if (owner) {
                        MIMClient.getManager(GroupChatManager.class).dismissTeam(teamInfo.getTeam_id(), MapSDK.getUid());
                    } else {
                        MIMClient.getManager(GroupChatManager.class).leaveTeam(teamInfo.getTeam_id(), MapSDK.getUid());
                    }
                    return true;
                }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean done) throws Exception {
                        load();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                }));
            }
        });
        listView.setAdapter(adapter);
        load();
    }

    /** Fetches the teams (a blocking IM request) and shows the owned ones first. */
    void load() {
        addDisposable(Observable.fromCallable(() -> {
            List<TeamInfo> teams = MIMClient.getManager(GroupChatManager.class).getGroups(MapSDK.getUid(), null);
            List<TeamInfo> sorted = new ArrayList<>();
            if (teams != null) {
                for (TeamInfo team : teams) {
                    if (TextUtils.equals(team.getOwner(), MapSDK.getUid())) {
                        sorted.add(team);
                    }
                }
                for (TeamInfo team : teams) {
                    if (!TextUtils.equals(team.getOwner(), MapSDK.getUid())) {
                        sorted.add(team);
                    }
                }
            }
            return sorted;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TeamInfo>>() {
                    @Override
                    public void accept(List<TeamInfo> teams) throws Exception {
                        adapter.setData(teams);
                        adapter.notifyDataSetChanged();
                        empty_layout.setVisibility(teams.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.branoro.connect.R.menu.group_and_discussion, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.branoro.connect.R.id.action_create_group) {
            startActivity(new Intent(this, CreateGroupActivity.class).putExtra("from", "CONSTANTS"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Members chosen in CreateGroupActivity (from here): the group is created on the IM server. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConstantsCreateGroupEvent event) {
        if (event.getJson() == null) {
            return;
        }
        List<UserIdentifierInfo> members = new Gson().fromJson(event.getJson(),
                new TypeToken<ArrayList<UserIdentifierInfo>>() {}.getType());
        String name = event.getGroupName();
        if (TextUtils.isEmpty(name)) {
            List<String> names = new ArrayList<>();
            for (UserIdentifierInfo member : members) {
                names.add(TextUtils.isEmpty(member.getName()) ? member.getAccount() : member.getName());
            }
            name = StringUtil.sub(TextUtils.join(",", names), 15);
        }
        MIMClient.getManager(GroupChatManager.class).createGroup(members, GroupUtil.randomHeadPic(), MapSDK.getUid(), name);
    }

    /** A group created meanwhile (here or by someone who added the user) shows up. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamCreatedEvent event) {
        load();
    }
}

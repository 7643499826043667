package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.actionbar.CustomActionBar;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.ApplyTeamEvent;
import com.branoro.im.sdk.events.GetTeamInfoEvent;
import com.branoro.im.sdk.events.TeamJoinEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.type.ResultType;
import com.branoro.map.sdk.MapSDK;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The group of a scanned group QR code (extra "sid", the team id): its name and member count
 * from the IM server, and the button that applies to join. When the owner passes the
 * application (or the group takes anyone) the group chat opens; a refusal is shown.
 */
public class GroupJoinActivity extends McBaseActivity {

    String sid;
    TextView name;
    TextView count;
    Button apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        getCustomActionBar().setTitle(getString(R.string.group_join_title));
        getCustomActionBar().setActionBarListener(new CustomActionBar.ActionBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        sid = getIntent().getStringExtra("sid");
        name = (TextView) findViewById(R.id.group_join_name);
        count = (TextView) findViewById(R.id.group_join_count);
        apply = (Button) findViewById(R.id.group_join_apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply.setEnabled(false);
                send(true);
            }
        });
    }

    /** Asks for the team once the screen listens for the reply. */
    @Override
    protected void afterRegister() {
        send(false);
    }

    /** Asks the IM server for the team, or applies to join it; the replies come as events. */
    void send(final boolean join) {
        addDisposable(Observable.fromCallable(() -> {
            GroupChatManager manager = MIMClient.getManager(GroupChatManager.class);
            if (join) {
                manager.applyTeam(sid, MapSDK.getCurrentUser().getName(), MapSDK.getUid(), "");
            } else {
                manager.getTeamInfo(sid, MapSDK.getUid());
            }
            return true;
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean done) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTeamInfoEvent event) {
        TeamInfo teamInfo = event.getTeamInfo();
        if (event.getResult() != ResultType.SUCCESS || teamInfo == null) {
            Toast.makeText(this, event.getErrMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.equals(teamInfo.getTeam_id(), sid)) {
            return;
        }
        name.setText(teamInfo.getName());
        count.setText(getString(R.string.group_num, String.valueOf(teamInfo.getMember_num())));
        apply.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApplyTeamEvent event) {
        if (!TextUtils.isEmpty(event.getTeamId()) && !TextUtils.equals(event.getTeamId(), sid)) {
            return;
        }
        if (event.getResult() == ResultType.SUCCESS) {
            apply.setText(R.string.waiting);
        } else {
            // a refused application, or the owner's rejection (its reason, if any, in errMsg)
            apply.setText(R.string.mc_apply_join);
            apply.setEnabled(true);
            Toast.makeText(this, TextUtils.equals(event.getErrCode(), "reject_team_apply") ? getString(R.string.mc_admin_deny_join)
                    : event.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamJoinEvent event) {
        TeamInfo teamInfo = event.getTeamInfo();
        if (teamInfo == null || !TextUtils.equals(teamInfo.getTeam_id(), sid)) {
            return;
        }
        ChatActivity.intent(this).uid(teamInfo.getTeam_id()).sid(teamInfo.getTeam_id()).name(teamInfo.getName()).start();
        finish();
    }
}

/*
 * Shows a session list filtered to one aid type read from the launching intent. Type 1 loads a
 * SessionTeamFragment with the group aid title, type 2 loads a SessionFragment with the
 * service-number aid title, and any other value shows no list. The type is passed to the fragment
 * as the aid_type argument and kept across recreation through saved state. Unread entries for that
 * type are cleared and a SessionChangeEvent is posted both on open and on finish, and a matching
 * AidSessionRemoveEvent closes the screen.
 */
package com.branoro.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.branoro.bean.SessionBean;
import com.branoro.connect.R;
import com.branoro.events.AidSessionRemoveEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.fragment.SessionFragment;
import com.branoro.fragment.SessionTeamFragment;
import com.branoro.utils.FragmentUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AidActivity extends McBaseActivity {

    public static final String EXTRA_TYPE = "type";
    private Integer aidType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aid);
        ButterKnife.bind(this);
        fillExtras();
        afterView();
    }

    private void fillExtras() {
        if (getIntent() != null) {
            // Defaults to 0 when the extra is absent. That matches neither switch case, so no
            // fragment is added.
            aidType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        }
    }

    private void afterView() {
        // Observable.empty completes at once, so doOnTerminate runs a single time on an io thread.
        // The unread clear and the event post happen off the main thread, and no items are
        // emitted.
        Observable.empty().subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        SessionBean.getInstance().clearAidUnReadList(aidType);
                        EventBus.getDefault().post(new SessionChangeEvent(null));
                    }
                }).subscribe();
        SessionFragment sessionFragment = null;
        switch (aidType) {
            // 群组助手
            case 1:
                getCustomActionBar().setTitle(R.string.session_group_aid);
                sessionFragment = new SessionTeamFragment();
                break;
            // 服务号助手
            case 2:
                getCustomActionBar().setTitle(R.string.session_sn_aid);
                sessionFragment = new SessionFragment();
                break;
        }
        if(sessionFragment != null){
            Bundle params = new Bundle();
            params.putInt("aid_type", aidType);
            sessionFragment.setArguments(params);
            FragmentUtil.replaceFragment(getSupportFragmentManager(), sessionFragment, R.id.container_session);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_TYPE,aidType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            aidType = savedInstanceState.getInt(EXTRA_TYPE,0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidSessionRemoveEvent event) {
        // Only the screen for the removed aid type closes. For example, an event with type 2
        // finishes this activity only when aidType is 2.
        if (event.getAidType() == aidType) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Does the same clear-and-post as on open, but flags the event onlyMain. It is not bound
        // to the lifecycle, so destroying the activity does not dispose it.
        Observable.empty().subscribeOn(Schedulers.io())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        SessionBean.getInstance().clearAidUnReadList(aidType);
                        SessionChangeEvent sessionChangeEvent = new SessionChangeEvent(null);
                        sessionChangeEvent.setOnlyMain(true);
                        EventBus.getDefault().post(sessionChangeEvent);
                    }
                }).subscribe();
        super.finish();
    }
}

/*
 * Session list fragment that adds a search header and reacts to team-creation and connection-state
 * events. It also marks the session with sid "group_aid" as mentioned when any group session has
 * an @-mention. getHeaderAdapter wraps the shared mAdapter and tells it how many header rows come
 * before the sessions. The AuthEvent handler toggles the network tip and the parent fragment's
 * loading view. getSessionListData and handleSessionChangeEvent both set the flag on the
 * "group_aid" entry through addHasAtOnGroupSession.
 */
package com.branoro.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.drarezo.aop.CustomAspect;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.SearchActivity;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.bean.SessionBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.type.AuthType;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.sql.SQLException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SessionMessageFragment extends SessionTeamFragment {

    @Override
    protected RecyclerView.Adapter getHeaderAdapter() {
        try {
            final SessionMessageFragment owner = this;
            HeaderAdapter headerAdapter = new HeaderAdapter(R.layout.view_mc_gray_common_search, owner.mAdapter);
            headerAdapter.setOnClickListener(new HeaderAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView) {
                    startSearchActivity();
                }
            });
            // The adapter's header count must match the header rows actually shown, so the count
            // and the header's visibility are changed together below. For sales accounts both drop
            // to 0 and positions stay aligned with the hidden header.
            owner.mAdapter.setHeaderCount(1);
            // Sales accounts get no search header
            if (CustomAspect.aspectOf().isSaleMan()) {
                headerAdapter.setVisible(false);
                owner.mAdapter.setHeaderCount(0);
            }
            return headerAdapter;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * Opens one search over contacts, groups, chat records and subscriptions by OR-ing their
     * flags.
     */
    final void startSearchActivity() {
        SearchActivity.start(getActivity(), null, SearchActivity.FLAG_CONTACTS | SearchActivity.FLAG_GROUP | SearchActivity.FLAG_CHAT_RECORD | SearchActivity.FLAG_SUBSCRIPTIONS, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamCreatedEvent event) {
        // While the fragment is stopped, a created team opens no chat; the event is dropped, not
        // kept for later.
        if (isStop) {
            return;
        }
        // The team id is passed as both the uid and the sid of the chat.
        ChatActivity.intent(this.mActivity)
                .uid(event.getData().getTeam_id())
                .name(event.getData().getName())
                .sid(event.getData().getTeam_id())
                .start();
    }


    /**
     * Sticky, so the last auth state is also delivered when this fragment registers; priority 4
     * puts it ahead of lower-priority subscribers on the same thread mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 4)
    public void onEvent(final AuthEvent authEvent) {
        Observable.just(authEvent.getAuthType())
                .compose(this.<AuthType>bindUntilEvent(FragmentEvent.DESTROY))
                .doOnNext(new Consumer<AuthType>() {
                    @Override
                    public void accept(AuthType authType) throws Exception {
                        // Error states show the net tip and hide the parent's loading view.
                        // LOGIN_SUCCESS hides both. The in-progress states hide the tip and show
                        // loading. An AuthType not listed changes nothing. The parent must be a
                        // MessageFragment, or the cast throws ClassCastException.
                        switch (authType) {
                            case NETWORK_ERROR:
                            case DISCONNECT:
                            case LOGIN_FAILED: {
                                showNettipsAnimator(true);
                                ((MessageFragment) getParentFragment()).getSessionLoading().setVisibility(View.GONE);
                                break;
                            }
                            case LOGIN_SUCCESS: {
                                showNettipsAnimator(false);
                                ((MessageFragment) getParentFragment()).getSessionLoading().setVisibility(View.GONE);
                                break;
                            }
                            case CONNECTING:
                            case CONNECTED:
                            case CONNECT_FAILED:
                            case TIMEOUT: {
                                showNettipsAnimator(false);
                                ((MessageFragment) getParentFragment()).getSessionLoading().setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }).subscribe();
    }

    /**
     * getView() is null before the view exists or after it is destroyed. The resulting exception
     * is caught, printed and sent to CrashReport instead of crashing the app.
     */
    private void showNettipsAnimator(boolean isShown) {
        try {
            View netTips = getView().findViewById(R.id.net_tips_ly);
            netTips.setVisibility(isShown ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected boolean filter(IMSession session) {
        return super.filter(session);
    }

    /**
     * The list from queryForShow(0) is what gets returned. The list from queryForShow(1) is only
     * read to set the @ flag on the "group_aid" entry. For example, if one of three sessions in it
     * has isHasAt true, that entry gets hasAt true. On SQLException the parent's list is returned
     * instead, and a null first list is returned as is.
     */
    @Override
    protected List<IMSession> getSessionListData() throws SQLException {
        List<IMSession> sessionList = null;

        try {
            List<IMSession> personSessionList = SessionBean.getInstance().queryForShow(0);
            List<IMSession> groupSessionList = SessionBean.getInstance().queryForShow(1);
            if (personSessionList != null) {
                for (IMSession info : personSessionList) {
                    if (TextUtils.equals(info.getSid(), "group_aid")) {
                        addHasAtOnGroupSession(info, groupSessionList);
                    }
                }
            }
            sessionList = personSessionList;
        }catch (SQLException e){
            e.printStackTrace();
            sessionList = super.getSessionListData();
        }

        return sessionList;
    }

    @Override
    protected void handleSessionChangeEvent(IMSession session) {
        // The "group_aid" entry gets its @ flag refreshed from the sessions returned by
        // queryForShow(1) before the parent handles the change. If the query fails, the flag stays
        // as it came in.
        if (session != null && TextUtils.equals(session.getSid(), "group_aid")) {
            try {
                List<IMSession> messageSessions = SessionBean.getInstance().queryForShow(1);
                addHasAtOnGroupSession(session, messageSessions);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        super.handleSessionChangeEvent(session);
    }

    /**
     * Sets hasAt on session as soon as one entry in messageSessions has it. A null list or no
     * match leaves session unchanged, so a flag already set to true is never reset here.
     */
    private void addHasAtOnGroupSession(IMSession session, List<IMSession> messageSessions) {
        try {
            if (messageSessions != null) {
                for (IMSession temp : messageSessions) {
                    if (temp.isHasAt()) {
                        session.setHasAt(true);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

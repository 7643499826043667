/*
 * Shows IM sessions in a pull-to-refresh list and opens the one tapped. afterView reads the aid
 * type from the arguments, sets up a SessionAdapter (or a subclass's header adapter that holds it)
 * and loads the list. refreshList queries SessionBean on a single background thread, keeps the
 * rows that pass filter and hands them to the adapter on the main thread. The list is reloaded on
 * onStart and on each SessionChangeEvent once the adapter exists. Subclasses can override the data
 * source, the filter, the header and how a change event is handled.
 */
package com.branoro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.activity.AidActivity;
import com.branoro.adapter.SessionAdapter;
import com.branoro.bean.SessionBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.widget.PullToRefreshRecyclerView2;
import com.branoro.connect.R;
import com.branoro.events.SessionChangeEvent;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.type.SessionFilterType;
import com.branoro.utils.SessionLayoutManager;
import com.branoro.widget.BounceCircle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The session list. Without arguments it lists the sessions of the messages tab (narrowed by the
 * stored SessionFilterType); with argument "aid_type" (1 group assistant, 2 service-number
 * assistant) it lists that aid's sessions. A row opens its chat, an aid row its AidActivity.
 */
public class SessionFragment extends McBaseFragment {
    /**
     * Read with a default of 0, so a missing argument or a missing bundle gives the main list.
     */
    public static final String ARG_AID_TYPE = "aid_type";
    @BindView(R.id.session_recycler) PullToRefreshRecyclerView2 session_recycler;
    @BindView(R.id.circle) BounceCircle circle;
    @BindView(com.branoro.R.id.empty_layout) View emptyLayout;
    protected SessionAdapter mAdapter;
    /**
     * Set to true in onStop and back to false in onStart.
     */
    protected boolean isStop;
    /**
     * 0 means the main list; any other value is the aid whose sessions are listed. It is fixed
     * once afterView has run.
     */
    protected int aidType;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Setup waits for this callback because afterView uses the views that onCreateView bound.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        afterView();
    }

    /**
     * Must run after ButterKnife.bind because it touches session_recycler. It also creates
     * mAdapter, which onStart and onEvent check, so neither refreshes before the views exist.
     */
    protected void afterView() {
        aidType = getArguments() != null ? getArguments().getInt(ARG_AID_TYPE, 0) : 0;
        mAdapter = new SessionAdapter();
        mAdapter.setOnSessionClickListener(new SessionAdapter.OnSessionClickListener() {
            @Override public void onSessionClick(IMSession session) {
                openSession(session);
            }
        });
        RecyclerView recyclerView = session_recycler.getRefreshableView();
        recyclerView.setLayoutManager(new SessionLayoutManager(recyclerView, mAdapter));
        RecyclerView.Adapter header = getHeaderAdapter();
        // With a header adapter, that adapter is the one attached to the RecyclerView, while
        // refreshList still hands its data to mAdapter.
        recyclerView.setAdapter(header != null ? header : mAdapter);
        refreshList(false);
    }

    /** An adapter that shows rows in front of the sessions and holds mAdapter; null for none. */
    protected RecyclerView.Adapter getHeaderAdapter() {
        return null;
    }

    protected void openSession(IMSession session) {
        // These two sids are rows that stand for aid lists rather than chats. They open
        // AidActivity with type 1 for "group_aid" and 2 for "sn_aid".
        if (TextUtils.equals(session.getSid(), "group_aid") || TextUtils.equals(session.getSid(), "sn_aid")) {
            Intent intent = new Intent(mActivity, AidActivity.class);
            intent.putExtra(AidActivity.EXTRA_TYPE, TextUtils.equals(session.getSid(), "group_aid") ? 1 : 2);
            startActivity(intent);
            return;
        }
        // The chat screen is started by an action named after the package, and setPackage keeps it
        // inside this app, so no class reference is needed.
        Intent intent = new Intent(mActivity.getPackageName() + ".ChatActivity");
        intent.setPackage(mActivity.getPackageName());
        intent.putExtra("sid", session.getSid());
        intent.putExtra("name", session.getName());
        // A group session sends its group id as "uid", and any other session sends its user id.
        // For example, a session with group id "g1" sends uid "g1".
        intent.putExtra("uid", TextUtils.isEmpty(session.getGroupId()) ? session.getUid() : session.getGroupId());
        // CLEAR_TOP together with SINGLE_TOP reuses a ChatActivity already in the task and drops
        // the screens above it, instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /** Whether the session is listed: an aid list keeps its aid's sessions, the main list applies the filter. */
    protected boolean filter(IMSession session) {
        // In an aid list the stored filter type is not consulted.
        if (aidType != 0) {
            return session.getAidType() == aidType;
        }
        SessionFilterType type = SessionBean.getInstance().getSessionFilterType();
        switch (type) {
            case UNREAD:
                return session.getUnread() > 0;
            case GROUP:
                return !TextUtils.isEmpty(session.getGroupId());
            case SERVICE_NO:
                return !TextUtils.isEmpty(session.getServiceNo());
            // Any other filter type keeps only sessions whose aid type is 0, so sessions that
            // belong to an aid stay off the main list.
            default:
                return session.getAidType() == 0;
        }
    }

    protected List<IMSession> getSessionListData() throws SQLException {
        // Returns the rows before filtering; refreshList applies filter to each of them.
        return aidType != 0 ? SessionBean.getInstance().queryForAid(aidType) : SessionBean.getInstance().queryForShow(0);
    }

    /** Reads the sessions again off the main thread and shows them; scrollTop scrolls to the first row. */
    public void refreshList(final boolean scrollTop) {
        Observable.fromCallable(new Callable<List<IMSession>>() {
            @Override public List<IMSession> call() throws Exception {
                List<IMSession> list = new ArrayList<>();
                // A null result is treated as empty, which then shows the empty layout.
                List<IMSession> all = getSessionListData();
                if (all != null) {
                    for (IMSession session : all) {
                        if (filter(session)) {
                            list.add(session);
                        }
                    }
                }
                return list;
            }
        }).subscribeOn(Schedulers.single()) // in order: an older read must not land after a newer one
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<IMSession>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<List<IMSession>>() {
                    @Override public void accept(List<IMSession> sessions) throws Exception {
                        mAdapter.setData(sessions);
                        emptyLayout.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
                        if (scrollTop) {
                            session_recycler.getRefreshableView().scrollToPosition(0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        // A failed query is only logged, and the adapter keeps its previous rows.
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * The default ignores which session changed and reloads the whole list.
     */
    protected void handleSessionChangeEvent(IMSession session) {
        refreshList(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SessionChangeEvent event) {
        // Events marked main-only are ignored by aid lists.
        if (event.isOnlyMain() && aidType != 0) {
            return;
        }
        // mAdapter is null until afterView runs, so earlier events are dropped; afterView loads
        // the list itself.
        if (mAdapter != null) {
            handleSessionChangeEvent(event.getSession());
        }
    }

    @Override public void onStart() {
        super.onStart();
        isStop = false;
        // Reloads each time the fragment starts again. mAdapter is null only before the view has
        // been created.
        if (mAdapter != null) {
            refreshList(false);
        }
    }

    @Override public void onStop() {
        super.onStop();
        isStop = true;
    }
}

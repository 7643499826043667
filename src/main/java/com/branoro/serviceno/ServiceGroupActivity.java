/*
 * Lists the user's subscriptions and keeps the local subscription table matched to the server. At
 * start, and in onEvent, the table's content is shown first and then the server is asked. refresh
 * deletes local rows the server no longer lists, writes each server row, and shows the server's
 * list. show copies and sorts by letter before giving the list to the adapter, and switches the
 * empty view. Unfollowing calls the server, and on success deletes the row and posts the change
 * event that onEvent reloads on.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.serviceno.adapter.ServiceGroupAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.SNRestObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The user's subscribed service numbers (the contacts tab's entry), grouped under sticky letters.
 * Shows the stored list first, then the server's, which replaces the stored one. Swiping a row
 * reveals unfollow; tapping a row opens its chat; the top row opens the add screen.
 */
public class ServiceGroupActivity extends BaseActivity {

    private StickyListHeadersListView listView;
    private View emptyLayout;
    private ServiceGroupAdapter adapter;
    private ServiceDao serviceDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_group);
        getCustomActionBar().setTitle(getString(R.string.service));
        serviceDao = new ServiceDao(this);
        listView = (StickyListHeadersListView) findViewById(R.id.service_list);
        emptyLayout = findViewById(R.id.empty_layout);
        // The adapter's row actions are wired here: delete unfollows and click opens the chat.
        adapter = new ServiceGroupAdapter();
        adapter.setAction(new ServiceGroupAdapter.ServiceAction() {
            @Override
            public void onDel(ServiceInfo record) {
                unsubscribe(record);
            }

            @Override
            public void onClick(ServiceInfo record) {
                if (record != null) {
                    Intent intent = new Intent(ServiceGroupActivity.this, ServiceChatActivity.class);
                    // The boxed sid is unboxed for the extra; a null record opens nothing.
                    intent.putExtra("sid", record.getSid().intValue());
                    startActivity(intent);
                }
            }
        });
        listView.setAdapter(adapter);
        findViewById(R.id.service_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServiceGroupActivity.this, ServiceAddActivity.class));
            }
        });
        // The stored list appears without waiting for the network; refresh then replaces it.
        showLocal();
        refresh();
    }

    private void showLocal() {
        try {
            show(serviceDao.querySubed());
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    private void show(List<ServiceInfo> infos) {
        // Sorts a copy, so the list from the DAO or the server result is not reordered.
        List<ServiceInfo> sorted = new ArrayList<>(infos);
        Collections.sort(sorted, new Comparator<ServiceInfo>() {
            @Override
            public int compare(ServiceInfo a, ServiceInfo b) {
                // Rows are ordered by the letter's string form with String.compareTo, e.g. letters
                // B, A, C come out A, B, C.
                return String.valueOf(a.getLetter()).compareTo(String.valueOf(b.getLetter()));
            }
        });
        adapter.closeAllItems();
        adapter.setData(sorted);
        adapter.notifyDataSetChanged();
        // The empty view follows the size of the list just shown.
        emptyLayout.setVisibility(sorted.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Reads the subscriptions from the server and stores them in place of the stored ones. */
    private void refresh() {
        ServiceBean.getInstance().getSnRestClient().getSubService()
                .subscribeOn(Schedulers.io())
                .compose(this.<Result<List<ServiceInfo>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result<List<ServiceInfo>>>() {
                    @Override
                    public void onSuccess(Result<List<ServiceInfo>> result) throws Exception {
                        // Null data counts as no subscriptions, which deletes every stored row
                        // below.
                        List<ServiceInfo> infos = result.getData() != null ? result.getData() : new ArrayList<ServiceInfo>();
                        // Stale rows are removed before the upserts. Example: stored sids {1, 2,
                        // 3} and server sids {2, 4} delete 1 and 3, write 2 and 4, and show [2,
                        // 4].
                        for (ServiceInfo old : serviceDao.queryAll()) {
                            if (!contains(infos, old.getSid())) {
                                serviceDao.deleteForId(old.getSid());
                            }
                        }
                        for (ServiceInfo info : infos) {
                            serviceDao.createOrUpdate(info);
                        }
                        show(infos);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /**
     * Uses Integer.equals, so boxed ids compare by value rather than by reference.
     */
    private static boolean contains(List<ServiceInfo> infos, Integer sid) {
        for (ServiceInfo info : infos) {
            if (info.getSid().equals(sid)) {
                return true;
            }
        }
        return false;
    }

    private void unsubscribe(final ServiceInfo info) {
        ServiceBean.getInstance().getSnRestClient().delSubcription(String.valueOf(info.getSid()))
                .subscribeOn(Schedulers.io())
                .compose(this.<Result>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        // The list is not redrawn here; that is left to onEvent.
                        serviceDao.deleteForId(info.getSid());
                        EventBus.getDefault().post(new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.DELETE, info.getSid()));
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /** Subscriptions changed here or on another screen: read them again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceSubscribeChangeEvent event) {
        // Repeats the start-up order: stored rows first, then the server's.
        showLocal();
        refresh();
    }
}

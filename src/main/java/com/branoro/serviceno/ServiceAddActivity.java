/*
 * Shows a paged, pull-to-refresh list of services fetched through a REST client, with a tappable
 * search header and item taps that open a detail screen. onCreate binds the views, init builds the
 * inflater, adapter and shared ServiceBean, and afterViews wires the header, list and refresh
 * listeners before loading page 1 with a loading indicator. handleData fetches a page on an IO
 * thread, applies retry and lifecycle binding, and delivers on the main thread. There the pull
 * mode is adjusted and refreshView replaces or appends adapter data. The page field changes only
 * after a successful response with data, and subscription-change events either close the screen or
 * reload page 1.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.serviceno.adapter.ServiceListAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.SNRestObserver;
import com.branoro.serviceno.rest.ServicePage;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务添加页面
 *
 */

public class ServiceAddActivity extends BaseActivity {
    @BindView(R.id.pullToRefreshListView)
    PullToRefreshListView pullToRefreshListView;
    @BindView(R.id.empty_layout)
    View empty_layout;
    /**
     * Last page loaded successfully, starting at 1; a pull-up asks for page + 1, so after page 2
     * has loaded the next pull-up requests page 3.
     */
    private int page = 1;
    private ServiceListAdapter adapter;
    private LayoutInflater inflater;
    private ServiceBean serviceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_serviceadd_pulltorefresh_listview);
        // Binding must come before init and afterViews, because afterViews uses
        // pullToRefreshListView and empty_layout, which are null until bound.
        ButterKnife.bind(this);
        init();
        afterViews();
    }

    private void init() {
        // afterViews inflates the header with this inflater, so init has to run first.
        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        adapter = new ServiceListAdapter(ServiceAddActivity.this);
        serviceBean = ServiceBean.getInstance();
    }

    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.service_add));
        //搜索栏布局
        View headerView = inflater.inflate(R.layout.view_service_search, null);
        // The header is inflated with a null root and gets no layout params from its XML, so they
        // are set here: full width and 40dp converted to pixels.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(getBaseContext(), 40));
        headerView.setLayoutParams(layoutParams);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tries an implicit action made of the app's package name plus
                // ".SearchActivity"; if startActivity throws, for example when no activity
                // matches, the error is logged and ServiceSearchActivity is started explicitly.
                try {
                    Intent intent = new Intent();
                    intent.setAction(ServiceAddActivity.this.getApplicationContext().getPackageName() + ".SearchActivity");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("requestCode", 10001);
                    intent.putExtra("flag", 65537);
                    startActivity(intent);
                } catch (Exception e) {
                    MLog.e(e);
                    startActivity(new Intent(ServiceAddActivity.this, ServiceSearchActivity.class));
                }
            }
        });
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.addHeaderView(headerView);
        //分割线隐藏
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        //适配器添加点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the header row, and parent.getAdapter() is the list's
                // wrapping adapter, so the header yields a null item, which the null check skips.
                ServiceInfo serviceInfo = (ServiceInfo) parent.getAdapter().getItem(position);
                if (serviceInfo != null) {
                    Intent intent = new Intent(ServiceAddActivity.this, ServiceDetailActivity.class);
                    intent.putExtra("sid", serviceInfo.getSid());
                    intent.putExtra("serviceNo", (java.io.Serializable) serviceInfo);
                    startActivity(intent);
                }
            }
        });
        // BOTH enables pull-down to reload and pull-up to load more; onSuccess narrows this to
        // PULL_FROM_START once the server reports no next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);    //禁止弹性效果
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down reloads from page 1 without the loading indicator; the result replaces
                // the list.
                handleData(1, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                handleData((page + 1), false);
            }
        });

        // The first load is the only call from this method that shows the loading indicator.
        handleData(1, true);
    }


    /**
     * 调用rest获取数据
     *
     * @param page
     */
    void handleData(final int page, final boolean needLoading) {
        // Without a last uid nothing is requested, and neither the list nor page changes.
        String lastUid = application.getLastUid();
        if (!TextUtils.isEmpty(lastUid)) {
            serviceBean.getSnRestClient().getServiceAll(page)
                    .subscribeOn(Schedulers.io())//请求在新任务中执行
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // doOnSubscribe runs as the request starts, so the indicator appears
                            // only for callers that pass needLoading.
                            if (needLoading) {
                                showLoading();
                            }
                        }
                    })
                    .compose(new Retry<Result<ServicePage>>())
                    .compose(this.<Result<ServicePage>>bindToLifecycle())//和Activity生命周期同步
                    .observeOn(AndroidSchedulers.mainThread())//更改为主线程
                    .doOnTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            hideLoading();
                        }
                    })
                    .subscribe(new SNRestObserver<Result<ServicePage>>() {
                        @Override
                        public void onSuccess(Result<ServicePage> servicePageResult) throws Exception {
                            // When data is null, page keeps its old value and refreshView is not
                            // called.
                            if (servicePageResult.getData() != null) {
                                if (servicePageResult.getData().isHasNextPage()) {
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                } else {
                                    // Reaching the last page while loading more (page above 1)
                                    // completes the refresh with false, then pull-up is disabled
                                    // by switching to PULL_FROM_START.
                                    if (page != 1) {
                                        pullToRefreshListView.onRefreshComplete(false);
                                    }
                                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                List<ServiceInfo> serviceInfos;
                                serviceInfos = servicePageResult.getData().getList();
                                //数据刷新
                                refreshView(serviceInfos, (page != 1));
                                //设置page页数
                                ServiceAddActivity.this.page = page;
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            MLog.e(e);
                            // On failure only the refresh spinner stops; the list, page and pull
                            // mode stay as they were.
                            pullToRefreshListView.onRefreshComplete();
                        }
                    });
        }
    }

    /**
     * Observable.empty completes at once, so doOnTerminate runs the update as soon as it is
     * subscribed on the main thread, and it is bound to end at DESTROY.
     */
    void refreshView(final Collection<ServiceInfo> data, final boolean isLoaderMore) {
        Observable.empty()
                .subscribeOn(AndroidSchedulers.mainThread())//切换回主线程
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))//和Activity生命周期同步
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        pullToRefreshListView.onRefreshComplete();
                        // Null or empty data leaves the adapter and empty_layout untouched and
                        // only shows the "no more" toast, even when page 1 was reloaded.
                        if (data != null && !data.isEmpty()) {
                            if (!isLoaderMore) {
                                adapter.setData(data);
                            } else {
                                adapter.addData(data);
                            }
                            adapter.notifyDataSetChanged();
                            if (adapter.getCount() <= 0) {
                                empty_layout.setVisibility(View.VISIBLE);
                            } else {
                                empty_layout.setVisibility(View.GONE);
                            }
                        } else {
                            Toast.makeText(context, R.string.no_more, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .subscribe();
    }

    /**
     * 收到订阅消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ServiceSubscribeChangeEvent event) {
        // ADD closes this screen; REFRESH and DELETE silently reload page 1; any other action is
        // ignored.
        switch (event.getAction()) {
            case ADD://新增关注号
                finish();
                break;
            case REFRESH:
            case DELETE:
                handleData(1, false);
                break;
        }
    }
}

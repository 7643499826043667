/*
 * Shows a paged list of notices, where pulling down reloads the first page and pulling up appends
 * the next one. onCreateView wires the list and listeners and loads page one. getData fetches on
 * an IO thread and applies the result on the main thread, then finishes in refreshDone, which
 * stops the spinner and toggles the placeholder. pageNo is shared between the refresh callbacks,
 * which move it before each request, and the error handler, which undoes a failed append.
 */
package com.branoro.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.news.R;
import com.branoro.news.R2;
import com.branoro.news.activity.DetailActivity;
import com.branoro.news.adapter.NoticeAdapter;
import com.branoro.news.bean.NewsBean;
import com.branoro.news.rest.result.NoticeResult;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NoticeFragment extends BaseFragment {
    @BindView(R2.id.lv_notice)
    PullToRefreshListView lv_notice;
    @BindView(R2.id.empty_layout)
    View empty_layout;
    @BindView(R2.id.empty_tv)
    TextView empty_tv;
    NoticeAdapter adapter;
    NewsBean newsBean;
    int rowSize = 10;
    /**
     * Page for the next request, starting at 1; rowSize is sent alongside it as the page size.
     */
    int pageNo = 1;
    CommonApplication application;
    @BindString(R2.string.no_notice)
    String no_notice;
    @BindString(R2.string.notice_fdId)
    String notice_fdId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_notice, container, false);
        ButterKnife.bind(this, view);
        newsBean = NewsBean.getInstance(mContext);
        adapter = new NoticeAdapter(mContext);
        application = (CommonApplication) mContext.getApplicationContext();
        // BOTH turns on pulls from both ends, which route to the two callbacks below.
        lv_notice.setMode(PullToRefreshBase.Mode.BOTH);
        lv_notice.setAdapter(adapter);
        lv_notice.setPullToRefreshOverScrollEnabled(false);
        lv_notice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request so getData sends the new page; the error handler
                // steps it back.
                pageNo++;
                getData(true);
            }
        });
        lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's own lookup accounts for header rows in the click position; null items
                // are skipped.
                NoticeResult item = (NoticeResult) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("fdID", item.fdId);
                    // Only the id and flag "1" are passed, while the news lists send flag "0" with
                    // image, comment and language extras.
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
            }
        });
        getData(false);
        return view;
    }

    void getData(final boolean loadmore) {
        // Page number and page size are passed as ints, and the notice id comes from a string
        // resource.
        newsBean.getRestClient().getNoticeResult("mip.news.noticelist", "sysPortalInterfaceDataService", notice_fdId, pageNo, rowSize)
                .subscribeOn(Schedulers.io())
                .compose(this.<List<NoticeResult>>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NoticeResult>>() {
                    @Override
                    public void accept(List<NoticeResult> newsResults) throws Exception {
                        // Unlike the news fragments, any non-null list is applied, even an empty
                        // one. On a refresh, an empty list clears the adapter, so the placeholder
                        // appears.
                        if (newsResults != null) {
                            if (loadmore) {
                                adapter.addData(newsResults);
                            } else {
                                adapter.setData(newsResults);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        refreshDone();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // After printing the error, a failed append returns pageNo to the page
                        // already shown: a pull from 3 moves it to 4, and the failure sets it back
                        // to 3.
                        throwable.printStackTrace();
                        if (loadmore) {
                            pageNo--;
                        }
                        refreshDone();
                    }
                });
    }

    /**
     * Ends the pull-to-refresh. Uses the adapter's count, so the placeholder appears whenever
     * nothing is shown.
     */
    private void refreshDone() {
        lv_notice.onRefreshComplete();
        if (adapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }
}

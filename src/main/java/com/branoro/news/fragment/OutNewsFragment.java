/*
 * Shows a paged news list fetched over REST, where pulling down reloads the first page and pulling
 * up appends the next one. onCreateView sets up the list, adapter, click and scroll listeners,
 * then loads page one through getData(false). getData requests on an IO thread and handles the
 * answer on the main thread, where it either replaces or extends the adapter's rows. pageNo is
 * moved by the refresh listeners before each request and moved back when an append fails. Each
 * outcome finishes in refreshDone, which ends the spinner and shows or hides the empty
 * placeholder.
 */
package com.branoro.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.branoro.news.adapter.OutNewsAdapter;
import com.branoro.news.bean.NewsBean;
import com.branoro.news.rest.result.NewsListResult;
import com.branoro.news.util.LanguageUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class OutNewsFragment extends BaseFragment {
    @BindView(R2.id.lv_outnews)
    PullToRefreshListView lv_outnews;
    @BindView(R2.id.empty_layout)
    View empty_layout;
    @BindView(R2.id.empty_tv)
    TextView empty_tv;
    OutNewsAdapter adapter;
    NewsBean newsBean;
    int rowSize = 10;
    /**
     * Page number for the next request, starting at 1. A pull-down sets it to 1 and a pull-up
     * raises it first. A failed pull-up lowers it again, so a failed load from page 2 to 3 leaves
     * it at 2.
     */
    int pageNo = 1;
    CommonApplication application;
    @BindString(R2.string.no_data)
    String no_data;
    @BindString(R2.string.outnews_fdId)
    String outnews_fdId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_outnews, container, false);
        ButterKnife.bind(this, view);
        newsBean = NewsBean.getInstance(mContext);
        // The cast requires the application to be a CommonApplication, whose image pause and
        // resume methods the scroll listener uses.
        application = (CommonApplication) mContext.getApplicationContext();
        empty_tv.setText(no_data);

        // BOTH enables pulling at the top and at the bottom, which feed the two callbacks of the
        // OnRefreshListener2 below.
        lv_outnews.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new OutNewsAdapter(mContext);
        lv_outnews.setAdapter(adapter);
        lv_outnews.setPullToRefreshOverScrollEnabled(false);
        lv_outnews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request so getData sends the next page number; the error path
                // lowers it again.
                pageNo++;
                getData(true);
            }
        });
        lv_outnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looking the item up through the list maps the click position, which can include
                // header rows. Positions with no data item give null and are ignored.
                NewsListResult.NewsData.NewsEntity item = (NewsListResult.NewsData.NewsEntity) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("fdID", item.getFdRelId());
                    intent.putExtra("imgurl", item.getFdCoverPath());
                    // flag "0" marks a news launch of DetailActivity; the notice list passes "1"
                    // without image, comment or language extras.
                    intent.putExtra("flag", "0");
                    intent.putExtra("commentId", item.getFdRelNews());
                    intent.putExtra("langType", item.getFdLangType());
                    startActivity(intent);
                }
            }
        });
        // Pause image loading while the list is scrolling
        lv_outnews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Touch scrolls and flings both pause, and only the idle state resumes, so
                    // loading starts again once a fling settles.
                    case SCROLL_STATE_IDLE:
                        application.glideResume();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                    case SCROLL_STATE_FLING:
                        application.glidePause();;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The first load takes the same replacing path as a pull-down, with pageNo at its starting
        // value of 1.
        getData(false);
        return view;
    }

    void getData(final boolean loadmore) {
        // Matches InNewsFragment's request except for the fifth argument. The page number is sent
        // as a string and the page size is fixed at "10".
        NewsBean.getInstance(mContext).getRestClient().getNewsList(getString(R.string.new_base_url) + "mip-cms/rest/content/mxPortal", "midea_china_2017-09-29", LanguageUtil.getLangType(), "N", "EN", String.valueOf(pageNo), "10", null)
                .subscribeOn(Schedulers.io())
                .compose(this.<NewsListResult>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on both completion and error, so the loading indicator is hidden
                        // however the request ends.
                        hideLoading();
                    }
                })
                .subscribe(new Consumer<NewsListResult>() {
                    @Override
                    public void accept(NewsListResult result) throws Exception {
                        // A failed status or an empty list keeps the current rows. refreshDone
                        // still runs, so the spinner stops and the placeholder follows what the
                        // adapter already holds.
                        if (result != null && result.isSuccess()) {
                            if (result.getData() != null && result.getData().getList() != null && result.getData().getList().size() > 0) {
                                if (loadmore) {
                                    adapter.addData(result.getData().getList());
                                } else {
                                    adapter.setData(result.getData().getList());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        refreshDone();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (loadmore) {
                            // Only an append advanced pageNo, so only an append steps it back; a
                            // failed refresh remains at 1.
                            pageNo--;
                        }
                        refreshDone();
                    }
                });
    }

    /**
     * Ends the pull-to-refresh. The empty view follows what the adapter holds, not this response
     * alone.
     */
    private void refreshDone() {
        lv_outnews.onRefreshComplete();
        // A null list is treated the same as an empty one.
        if (adapter.getDatas() == null || adapter.getDatas().size() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }
}

/*
 * Lists recommended news in a pull-to-refresh list backed by RecommendAdapter, ten entries per
 * page. pageNo holds the page that getData requests next. Pull down resets it to 1 and replaces
 * the list; pull up advances it and appends, and a failed load-more steps it back. Tapping an
 * entry starts DetailActivity with the entry's ids as extras. Replies arrive on the main thread
 * and are dropped once the fragment is destroyed.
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

import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.news.R;
import com.branoro.news.activity.DetailActivity;
import com.branoro.news.adapter.RecommendAdapter;
import com.branoro.news.bean.NewsBean;
import com.branoro.news.rest.result.NewsListResult;
import com.branoro.news.util.LanguageUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Page 0 of the news home: the recommended news (fdIsNews "Y"), paged by pull down (first page)
 * and pull up (next page); tap opens the detail.
 */
public class RecommendFragment extends BaseFragment {

    PullToRefreshListView lv_recommend;
    View empty_layout;
    RecommendAdapter adapter;
    /**
     * 1-based number of the page getData asks for.
     */
    int pageNo = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        lv_recommend = (PullToRefreshListView) view.findViewById(R.id.lv_recommend);
        empty_layout = view.findViewById(R.id.empty_layout);
        ((TextView) view.findViewById(R.id.empty_tv)).setText(R.string.no_data);
        adapter = new RecommendAdapter(mContext);
        // BOTH enables both gestures: pull down for the first page, pull up for the next one.
        lv_recommend.setMode(PullToRefreshBase.Mode.BOTH);
        lv_recommend.setAdapter(adapter);
        lv_recommend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; getData rolls it back if the page fails, e.g. a
                // failed page 3 returns pageNo to 2, so the next pull up asks for 3 again.
                pageNo++;
                getData(true);
            }
        });
        lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reads the entry through the list rather than adapter.getItem, so header rows in
                // the list do not shift the index; a null entry opens nothing.
                NewsListResult.NewsData.NewsEntity item = (NewsListResult.NewsData.NewsEntity) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    // fdRelId names the detail page and fdRelNews the comment thread. Flag "0"
                    // makes DetailActivity show the entry as news with comments.
                    intent.putExtra("fdID", item.getFdRelId());
                    intent.putExtra("imgurl", item.getFdCoverPath());
                    intent.putExtra("flag", "0");
                    intent.putExtra("commentId", item.getFdRelNews());
                    intent.putExtra("langType", item.getFdLangType());
                    startActivity(intent);
                }
            }
        });
        // The first load fills page 1 in replace mode.
        getData(false);
        return view;
    }

    void getData(final boolean loadmore) {
        // The full URL given through @Url replaces the client's base URL. fdIsNews "Y" selects the
        // recommended entries, rowSize "10" sets the page size, and the null type and keyword are
        // left out of the query.
        NewsBean.getInstance(mContext).getRestClient().getNewsList(getString(R.string.new_base_url) + "mip-cms/rest/content/mxPortal",
                "midea_china_2017-09-29", LanguageUtil.getLangType(), "Y", null, String.valueOf(pageNo), "10", null)
                .subscribeOn(Schedulers.io())
                .compose(this.<NewsListResult>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewsListResult>() {
                    @Override
                    public void accept(NewsListResult result) throws Exception {
                        // Only a successful, non-empty page changes the adapter: appended in
                        // load-more mode, otherwise replacing the current rows.
                        if (result != null && result.isSuccess() && result.getData() != null
                                && result.getData().getList() != null && result.getData().getList().size() > 0) {
                            if (loadmore) {
                                adapter.addData(result.getData().getList());
                            } else {
                                adapter.setData(result.getData().getList());
                            }
                            adapter.notifyDataSetChanged();
                        } else if (loadmore && (result == null || !result.isSuccess())) {
                            pageNo--;
                        }
                        // Called on every path, because the pull indicator keeps spinning until
                        // told the refresh ended.
                        lv_recommend.onRefreshComplete();
                        // Based on the adapter's count, so a failed refresh that leaves old rows
                        // keeps the list shown instead of the empty layout.
                        empty_layout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed pull down leaves pageNo at 1 and the old rows in place.
                        if (loadmore) {
                            pageNo--;
                        }
                        lv_recommend.onRefreshComplete();
                        empty_layout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }
}

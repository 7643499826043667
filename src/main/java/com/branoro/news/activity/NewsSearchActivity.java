/*
 * Searches news by keyword in a pull-to-refresh list and opens DetailActivity for a tapped result.
 * The "type" extra from the main screen fixes two request parameters, fdIsNews and searhType, for
 * the life of the screen. Enter, pull-down and pull-up each read the trimmed box text into text
 * and call getDate. getDate sets pageNo, issues the request on an IO thread and hands the rows to
 * refreshUi on the main thread, which replaces or appends them and toggles the empty view.
 */
package com.branoro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.news.R;
import com.branoro.news.adapter.SearchAdapter;
import com.branoro.news.bean.NewsBean;
import com.branoro.news.rest.result.NewsListResult;
import com.branoro.news.util.LanguageUtil;
import com.branoro.news.widget.DrawableEditText;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchActivity extends BaseActivity {

    @BindView(R.id.search_et)
    DrawableEditText search_et;
    @BindView(R.id.delete_ib)
    ImageButton delete_ib;
    @BindView(R.id.empty_layout)
    View emptyLayout;
    @BindView(R.id.lv_search)
    PullToRefreshListView lv_search;
    @BindString(R.string.message1)
    String message1;
    @BindString(R.string.message2)
    String message2;

    /**
     * A 1-based page number sent with each request: reset to 1 for a new search and advanced by
     * each pull-up.
     */
    int pageNo = 1;
    int rowSize = 5;
    String text;
    int type;
    SearchAdapter adapter;
    NewsBean newsBean;
    private String fdIsNews;
    private String searhType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        getCustomActionBar().setTitle(R.string.news_search);
        adapter = new SearchAdapter(this);
        newsBean = NewsBean.getInstance(this);
        // Defaults to -1 when the extra is missing. Values outside 0 to 3 match no case below and
        // leave fdIsNews and searhType null.
        type = getIntent().getIntExtra("type", -1);
        // Type 0 asks for news items with no search type, with fdIsNews "Y". Type 1 uses IC, and
        // types 2 and 3 both use EN, all three with fdIsNews "N".
        switch (type){
            case 0:
                searhType = null;
                fdIsNews = "Y";
                break;
            case 1:
                searhType = "IC";
                fdIsNews = "N";
                break;
            case 2:
                searhType = "EN";
                fdIsNews = "N";
                break;
            case 3:
                searhType = "EN";
                fdIsNews = "N";
                break;
        }
        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The adapter always receives the keywords and type string, but a request starts
                // only for non-empty trimmed text. Returning false lets the key event continue to
                // the edit text's own handling.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    text = search_et.getText().toString().trim();
                    adapter.setKeywords(text);
                    adapter.setType(String.valueOf(type));
                    if (!TextUtils.isEmpty(text)) {
                        getDate(false);
                    }
                    search_et.requestFocus();
                }
                return false;
            }
        });
        delete_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_et.setText("");
            }
        });
        lv_search.setAdapter(adapter);
        // BOTH enables pull-down for a fresh first page and pull-up for the next page.
        lv_search.setMode(PullToRefreshBase.Mode.BOTH);
        lv_search.setPullToRefreshOverScrollEnabled(false);
        lv_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                text = search_et.getText().toString().trim();
                // Empty text still needs onRefreshComplete through hideUi, or the pull indicator
                // would keep spinning; message1 is shown instead of a request.
                if (TextUtils.isEmpty(text)) {
                    hideUi();
                    Toast.makeText(NewsSearchActivity.this, message1, Toast.LENGTH_SHORT).show();
                }else{
                    getDate(false);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                text = search_et.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    hideUi();
                    Toast.makeText(NewsSearchActivity.this, message1, Toast.LENGTH_SHORT).show();
                }else {
                    getDate(true);
                }
            }
        });
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's entity supplies the ID, comment ID and language passed to
                // DetailActivity, and a null item opens nothing.
                NewsListResult.NewsData.NewsEntity newsEntity = (NewsListResult.NewsData.NewsEntity) parent.getItemAtPosition(position);
                if(newsEntity != null){
                    Intent intent = new Intent(NewsSearchActivity.this, DetailActivity.class);
                    intent.putExtra("fdID",newsEntity.getFdRelId());
                    // Sends flag "1" only for type 3 and "0" for every other type.
                    intent.putExtra("flag",type == 3?"1":"0");
                    intent.putExtra("commentId", newsEntity.getFdRelNews());
                    intent.putExtra("langType",newsEntity.getFdLangType());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * pageNo changes before the request is sent. For example, after pages 1 and 2 have loaded, a
     * pull-up sets pageNo to 3; if that request fails, the error handler returns it to 2, so the
     * next pull-up asks for page 3 again.
     */
    void getDate(final boolean loadmore) {
        showLoading();
        if (!loadmore) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        // Binding until DESTROY drops a response that arrives after the activity is destroyed.
        // Observing on the main thread lets refreshUi touch views directly.
        NewsBean.getInstance(this).getRestClient().getNewsList(getString(R.string.new_base_url) + "mip-cms/rest/content/mxPortal", "midea_china_2017-09-29", LanguageUtil.getLangType(), fdIsNews, searhType, String.valueOf(pageNo), "10",text).subscribeOn(Schedulers.io())
                .compose(this.<NewsListResult>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    // Runs on success and on error alike, so the loading indicator is hidden
                    // either way.
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                }).subscribe(new Consumer<NewsListResult>() {
            @Override
            public void accept(NewsListResult result) throws Exception {
                hideLoading();
                // Only a successful result that carries data reaches refreshUi.
                if (result != null && result.isSuccess() && result.getData() != null) {
                    refreshUi(result.getData().getList(), loadmore);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Undoes the pull-up increment. A new search does not need this, because it resets
                // pageNo to 1 on the next call.
                if (loadmore) {
                    pageNo--;
                }
                hideUi();
            }
        });
    }

    void refreshUi(List<NewsListResult.NewsData.NewsEntity> searchResults, boolean loadmore) {
        // A null or empty load-more page leaves the current rows untouched; a new search replaces
        // them, even with no rows.
        if (!loadmore || searchResults != null && searchResults.size() > 0) {
            if (loadmore) {
                adapter.addData(searchResults);
            } else {
                adapter.setData(searchResults != null ? searchResults : new ArrayList<NewsListResult.NewsData.NewsEntity>());
            }
            adapter.notifyDataSetChanged();
        }
        lv_search.onRefreshComplete();
        // Visibility is decided from all rows held by the adapter, not from this page. An empty
        // load-more page therefore keeps the list visible when earlier rows exist.
        if(adapter.getDatas().size()> 0){
                emptyLayout.setVisibility(View.GONE);
                lv_search.setVisibility(View.VISIBLE);
        }else  {
                emptyLayout.setVisibility(View.VISIBLE);
                lv_search.setVisibility(View.GONE);
        }
    }

    void hideUi() {
        // Only ends the pull indicator; the rows and view visibility stay as they were.
        lv_search.onRefreshComplete();
    }

    /**
     * Reached through the cancel_bt listener set in NewsSearchActivity_ViewBinding.
     */
    @OnClick(R.id.cancel_bt)
    void clickCancel() {
        finish();
    }
}

/*
 * Lists comments for the item named by the identifier extra in a pull-to-refresh list with paging,
 * and lets the user post a new comment from a bottom dialog. getCommentList drives all loading: a
 * refresh restarts at page 1 and bumps a generation counter, while scrolling to the bottom fetches
 * the next page as long as pages remain. Posting a comment triggers a refresh when the request
 * ends, whether it succeeded or failed. On finish, the last known total goes back to the caller as
 * the count extra.
 */
package com.branoro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.drarezo.http.result.Result;
import com.branoro.adapter.AppCommentAdapter;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.SystemUtil;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.result.CommentList;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.widget.DividerItemDecoration;
import com.branoro.widget.OnRecyclerViewVerticalScrollListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AppCommentActivity extends McBaseActivity {

    public static final String IDENTIFIER_EXTRA = "identifier";
    /**
     * Target of every request. When it is null or empty, getCommentList does nothing and the list
     * stays empty.
     */
    String identifier;

    @BindView(R.id.pull_refresh_layout)
    PullToRefreshRecyclerView mRefreshLayout;
    RecyclerView mRecyclerView;
    private AppCommentAdapter mAdapter;

    /**
     * Paging state. currentPage is the last page requested, pages and total come from the latest
     * refresh response, and requestGeneration counts refreshes so late load-more replies can be
     * told apart.
     */
    private int currentPage;
    private int pages;
    private int total;
    private int requestGeneration;

    /**
     * Launches the screen for a result. The caller receives RESULT_OK with the count extra
     * whenever the screen finishes.
     */
    public static void startForResult(Activity context, int requestCode, String identifier) {
        Intent intent = new Intent(context, AppCommentActivity.class);
        intent.putExtra(IDENTIFIER_EXTRA, identifier);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_comment);
        ButterKnife.bind(this);
        identifier = getIntent().getStringExtra(IDENTIFIER_EXTRA);
        afterViews();
    }


    @SuppressWarnings("ConstantConditions")
    private void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.app_comment));
        getCustomActionBar().showBottomLine(true);

        mRecyclerView = mRefreshLayout.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, com.branoro.R.drawable.mc_recyclerview_divider)));

        mAdapter = new AppCommentAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new OnRecyclerViewVerticalScrollListener(){
            @Override
            public void onScrolledToBottom() {
                // Skips loading once the last requested page is the final one. For example, with
                // pages 3 and currentPage 3, nothing is fetched.
                if(currentPage < pages){
                    getCommentList(true);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getCommentList(false);
            }
        });

        findViewById(R.id.app_comment_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickComment();
            }
        });
        getCommentList(false);
    }

    void clickComment() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomDialog.setContentView(R.layout.view_app_comment_dialog);
        bottomDialog.setCanceledOnTouchOutside(true);
        final CheckBox anonymous = (CheckBox) bottomDialog.findViewById(R.id.anonymous);
        final EditText editInputText = (EditText) bottomDialog.findViewById(com.branoro.wrap.R.id.edit_input_text);
        TextView submitBtn = (TextView) bottomDialog.findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text as typed, along with the anonymous flag from the checkbox, then
                // closes the dialog without waiting for the reply.
                addComment(editInputText.getText().toString(), anonymous.isChecked());
                bottomDialog.dismiss();
            }
        });
        Window window = bottomDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Pins the dialog to the bottom edge at full screen width.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        bottomDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Opens the keyboard once the dialog is visible, for whichever view has focus at
                // that moment.
                SystemUtil.showSoftInput(AppCommentActivity.this, bottomDialog.getCurrentFocus());
            }
        });
        McDialogFragment.newInstance(bottomDialog).show(getSupportFragmentManager());
    }

    private void getCommentList(final boolean loadMore) {
        if (!TextUtils.isEmpty(identifier)) {
            // 刷新时从第一页重新加载
            if (!loadMore) {
                // A refresh resets to page 0 so the pre-increment below requests page 1. The
                // generation bump marks any load-more still in flight as stale.
                currentPage = 0;
                requestGeneration++;
            }
            final int generation = requestGeneration;
            // currentPage advances when the request is issued, not when it succeeds, and onFailed
            // rolls it back. For example, with pages 3 and currentPage 1, a load-more asks for
            // page 2. If that fails in the same generation, currentPage returns to 1, so the next
            // scroll retries page 2.
            MapSDK.provideMapRestClient(this).getCommentList(identifier, ++currentPage).subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            if (!loadMore) {
                                // Only a refresh shows the pull spinner; a load-more runs without
                                // it.
                                mRefreshLayout.setRefreshing();
                            }
                        }
                    })
                    .compose(new Retry<>())
                    .compose(AppCommentActivity.this.<Result<CommentList>>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            // Runs on the main thread after either success or error, so the
                            // spinner is cleared in both cases.
                            mRefreshLayout.onRefreshComplete();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MapObserver<Result<CommentList>>() {
                        @Override
                        public void onSuccess(Result<CommentList> result) throws Exception {
                            // Drops a load-more page that belongs to an earlier refresh, since
                            // appending it would mix old and new results.
                            if (loadMore && generation != requestGeneration) {
                                return;
                            }
                            if (loadMore) {
                                mAdapter.addList(result.getData().getList());
                            } else {
                                // Only a refresh updates pages and total and replaces the list. A
                                // load-more just appends rows.
                                pages = result.getData().getPages();
                                total = result.getData().getTotal();
                                mAdapter.setTotal(result.getData().getTotal());
                                mAdapter.setList(result.getData().getList());
                            }
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            MLog.e(throwable);
                            // Rolls back the page counter only if no refresh happened in the
                            // meantime, because a refresh has already reset it.
                            if (loadMore && generation == requestGeneration) {
                                currentPage--;
                            }
                        }
                    });
        }
    }

    private void addComment(String data, boolean anonymous) {
        MapSDK.provideMapRestClient(this).addComment(identifier, anonymous, data).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // showLoading runs when the subscription starts, and doOnTerminate below
                        // hides it.
                        showLoading();
                    }
                })
                .compose(new Retry<>())
                .compose(AppCommentActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                        // Reloads from the first page after posting, on success or failure, so the
                        // list and the total pick up the new comment.
                        getCommentList(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        ToastBean.getInstance().showToast(com.branoro.R.string.dialog_submit_success);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        MLog.e(throwable);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through finish so the count result is always set.
        finish();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // total is 0 until a refresh succeeds, so leaving early reports a count of 0.
        intent.putExtra("count", total);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}

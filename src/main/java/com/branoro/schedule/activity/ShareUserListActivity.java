/*
 * Lists users linked to schedule sharing, in one of two modes set by the "type" extra: people the
 * current user shares with, or people who share with the current user. onCreate binds views, reads
 * the mode and user id, takes the RecyclerView from the pull-to-refresh layout and only then wires
 * the adapter, and that order must be kept. Each server call runs on the io scheduler, delivers on
 * the main thread and is registered through addDisposable. In own-share mode the user can add
 * people through a contact chooser, delete rows, or tap a row to share. In the other mode a tap
 * opens that person's schedule.
 */
package com.branoro.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.schedule.R;
import com.branoro.schedule.adapter.UserAdapter;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.model.User;
import com.branoro.schedule.rest.result.BaseResult;
import com.branoro.schedule.rest.result.ShareUserListResult;
import com.branoro.schedule.widget.itemtouch.ItemTouchHelperExtension;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ShareUserListActivity extends MdBaseActivity {

    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_MY_SHARE = 0;
    public static final int TYPE_SHARE_TO_ME = 1;
    private int type;
    private String mUserId;
    private UserAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Set only when the add menu action starts the contact chooser. handleShareResult reloads the
     * list only while it is true, and a cancelled chooser clears it.
     */
    private boolean clickAddShareUser=false;
    /**
     * Request code for the contact chooser, matched in onActivityResult.
     */
    public static final int REQUEST_CODE = 1000;
    ScheduleBeanNew scheduleBeanNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_user_list);
        ButterKnife.bind(this);
        getExtras();
        injectView();
        afterViews();
    }

    private void getExtras() {
        // A missing extra gives 0, so the screen falls back to TYPE_MY_SHARE.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        mUserId = ((CommonApplication) context.getApplicationContext()).getMcUser().getUid();
    }

    /**
     * Row touch handling. Both stay null in TYPE_SHARE_TO_ME mode because afterViews creates them
     * only for the user's own shares.
     */
    public ItemTouchHelperExtension.Callback mCallback;
    public ItemTouchHelperExtension mItemTouchHelper;

    private void injectView() {
        assert refreshLayout != null;
        mRecyclerView = refreshLayout.getRefreshableView();
    }

    private void afterViews() {
        scheduleBeanNew = ScheduleBeanNew.getInstance();

        // The title, and later the menu, the touch helper and the request, all branch on type, so
        // getExtras must run first.
        getCustomActionBar().setTitle(getString((type == TYPE_MY_SHARE) ? R.string.share_my_schedule : R.string.view_others_schedule));

        mAdapter = new UserAdapter(this, type);
        // The delete callback passes the row position along, so a successful cancel can remove
        // exactly that row without reloading.
        mAdapter.setOnDeleteListener(new UserAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position, User user) {
                cancelUserShare(position, user.getUserId());
            }
        });

        mAdapter.setOnItemClickListener(new UserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(User user) {
                // 查看他人共享
                if (type == TYPE_SHARE_TO_ME) {
                    // 直接打开刚才点击的那个人
                    Intent intent = new Intent(context, ScheduleActivity.class);
                    intent.putExtra("uid", user.getUserId());
                    intent.putExtra("userName", user.getCn());
                    startActivity(intent);
                } else {
                    // 分享日程
                    shareToUsers(user.getUserId());
                }
            }
        });


        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (type == TYPE_MY_SHARE) {
            mCallback = new UserAdapter.ItemTouchHelperCallback();
            mItemTouchHelper = new ItemTouchHelperExtension(mCallback);
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        }

        // Pull to refresh runs the same mode-specific request again. The spinner is stopped in
        // updateList or in the error handler.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData();
            }
        });

        // The first load shows the loading indicator, which the success consumer or
        // requestError(true) hides.
        showLoading();
        getData();
    }

    private void getData() {
        // Both branches share the same success and error handling. They differ only in which list
        // endpoint is queried with the current user id.
        if (type == TYPE_MY_SHARE) {
            addDisposable(scheduleBeanNew.getRestClient().getMyShareUserList(mUserId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ShareUserListResult>() {
                        @Override
                        public void accept(ShareUserListResult result) throws Exception {
                            hideLoading();
                            updateList(result);
                        }
                    }, requestError(true)));
        } else {
            addDisposable(scheduleBeanNew.getRestClient().getShareMeUserList(mUserId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ShareUserListResult>() {
                        @Override
                        public void accept(ShareUserListResult result) throws Exception {
                            hideLoading();
                            updateList(result);
                        }
                    }, requestError(true)));
        }
    }

    /**
     * isLoad is true for list loads, where the loading indicator and the pull-to-refresh spinner
     * must be stopped. Share and cancel calls pass false and only show the network-failure toast.
     */
    private Consumer<Throwable> requestError(final boolean isLoad) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (isLoad) {
                    hideLoading();
                    refreshLayout.onRefreshComplete();
                }
                Toast.makeText(getApplicationContext(), R.string.network_fail, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @BindView(R.id.empty_layout)
    View emptyLayout;
    @BindView(R.id.refresh_layout)
    PullToRefreshRecyclerView refreshLayout;

    private void updateList(ShareUserListResult result) {
        // The spinner is stopped first, so it ends even when the result is null or unsuccessful.
        refreshLayout.onRefreshComplete();
        if (result != null) {
            if (result.isSuccess()) {
                // The empty view shows when the data, its user list or the list's contents are
                // missing or empty. The adapter still receives that list, or null when the data is
                // absent.
                if (result.getData() == null || result.getData().getUsers() == null || result.getData().getUsers().isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                mAdapter.setUserList(result.getData() != null ? result.getData().getUsers() : null);
            } else {
                // On a server-side failure, the empty view and the current rows stay as they were
                // and only the server message is shown.
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * position is captured as final so the consumer can remove that row once the server confirms
     * the cancel.
     */
    private void cancelUserShare(final int position, String shareUserId) {
        addDisposable(scheduleBeanNew.getRestClient().cancelUserShare(mUserId, shareUserId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResult>() {
                    @Override
                    public void accept(BaseResult result) throws Exception {
                        if (result != null) {
                            if (result.isSuccess()) {
                                updateDelete(position);
                            } else {
                                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, requestError(false)));
    }

    /**
     * Removes the row locally through the adapter. The list is not fetched again after a cancel.
     */
    private void updateDelete(int position) {
        mAdapter.doDelete(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_schedule, menu);
        MenuItem menuItem = menu.findItem(R.id.action_add);
        // The add action is offered only for the user's own shares.
        menuItem.setVisible(type == TYPE_MY_SHARE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = true;
        if (item.getItemId() == R.id.action_add) {
            // The flag is raised before the chooser opens, so the share that follows its result
            // triggers a reload.
            clickAddShareUser=true;
            addShareUser();
        } else {
            isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }

    private void addShareUser() {
        // Starts the contact chooser through an implicit action name built from the app package
        // name. The chosen ids come back in onActivityResult under REQUEST_CODE.
        Intent intent = new Intent(URL.APP_PACKAGE_NAME + ".ContactChooserActivity");
        intent.putExtra("isChoonse", true);
        intent.putExtra("isSingle", false);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            // The selected ids are joined with commas for the share call, so {"a","b","c"} becomes
            // "a,b,c". A null or empty array sends no request.
            final String[] uIds = data.getStringArrayExtra("uids");
            if (uIds != null && uIds.length > 0) {
                StringBuilder userIds = new StringBuilder();
                userIds.append(uIds[0]);
                for (int i = 1; i < uIds.length; i++) {
                    userIds.append(",").append(uIds[i]);
                }
                shareToUsers(userIds.toString());
            }
        } else {
            // A cancelled or failed chooser clears the flag. Results for other request codes go to
            // the superclass unchanged.
            if (requestCode == REQUEST_CODE) {
                clickAddShareUser = false;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * shareUserIds is either a single id from a row tap or a comma-joined list from the chooser.
     */
    private void shareToUsers(String shareUserIds) {
        addDisposable(scheduleBeanNew.getRestClient().shareUser(mUserId, shareUserIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResult>() {
                    @Override
                    public void accept(BaseResult result) throws Exception {
                        handleShareResult(result);
                    }
                }, requestError(false)));
    }

    private void handleShareResult(BaseResult result) {
        if (result != null) {
            // Only a share started from the add action reloads the list. A share from a row tap
            // falls into the else branch and shows the server message even when it succeeded.
            if (result.isSuccess() && clickAddShareUser) {
                clickAddShareUser=false;
                showLoading();
                getData();
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

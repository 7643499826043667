/*
 * Shows one mailbox view, either a folder of one account or a search, as a list fed by a
 * CursorLoader over the email content provider, and drives sync, remote search, marking, moving
 * and undoable deletion for it. The host activity must implement ActivityCallback; if it also
 * implements SearchCallback, the fragment runs as a manual search and loads only when doSearch is
 * called, not at start-up. Controller callbacks arrive through MessageListActivityListener and are
 * forwarded to MessageListHandler, which acts on the fragment only while it is still reachable.
 * Deleting first hides messages by restarting the loader with a uid filter, and sends the real
 * delete only when the undo snackbar is dismissed without its action. Every listener callback is
 * ignored unless the fragment's user-visible hint is true.
 */
package com.drarezo.mail.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.activity.ActivityListener;
import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.activity.compose.MessageActions;
import com.drarezo.mail.adapter.LoadingFooterAdapter;
import com.drarezo.mail.adapter.MessageListAdapter;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalStore;
import com.drarezo.mail.provider.EmailProvider;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.search.SqlQueryBuilder;
import com.drarezo.mail.table.MessageTable;
import com.drarezo.mail.view.SelectBottomBar;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.commonui.widget.ActionSheet;
import com.branoro.schedule.widget.itemtouch.ItemTouchHelperExtension;
import com.branoro.connect.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * The LoaderCallbacks are used with loader id 0 only, by both initLoader and restartLoader, so
 * each restart replaces the single message cursor.
 */
public class NewMessageListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Implemented by a host that shows several manual searches by position; having it switches the
     * fragment into manual-search mode.
     */
    public interface SearchCallback {
        LocalSearch getSearch(int position);
    }

    /**
     * Contract the host activity must implement; onActivityCreated casts getActivity() to it and
     * stores the result for every UI callback.
     */
    public interface ActivityCallback {
        void enableActionBarProgress(boolean enable);

        void exitEditMode();

        ActivityListener getActivityListener();

        void hideFab();

        void inEditMode();

        void showFab();

        void updateSelectTitle(int size);

        void updateUnreadCount(String folder, int unreadCount);
    }

    /**
     * Argument key for the LocalSearch set by newInstance and read by decodeArguments.
     */
    private static final String ARG_SEARCH = "searchObject";
    private static final String ARG_THREADED_LIST = "threadedList";
    private static final String ARG_IS_THREAD_DISPLAY = "isThreadedDisplay";

    // Used for saving/restoring the adapter/fragment's state
    private static final String STATE_SELECTED_MESSAGES = "selectedMessages";
    private static final String STATE_REMOTE_SEARCH_PERFORMED = "remoteSearchPerformed";
    /**
     * Key for the list layout manager state written by saveListState and read by
     * restoreInstanceState.
     */
    private static final String STATE_MESSAGE_LIST = "listState";
    private static final String STATE_ACTIVE_MESSAGE = "activeMessage";

    /**
     * The cursor column indexes used by the click and delete handlers (1, 8, 17 and 18) are
     * positions in this array, so its order must match MessageTable.THREADED_PROJECTION.
     */
    private static final String[] PROJECTION;
    private static final int ACTIVITY_CHOOSE_FOLDER_MOVE = 1;
    private static final int ACTIVITY_CHOOSE_FOLDER_COPY = 2;

    static {
        // Keeps the first 19 columns of the threaded projection; Arrays.copyOf pads with nulls if
        // the source is shorter.
        PROJECTION = Arrays.copyOf(MessageTable.THREADED_PROJECTION, 19);
    }

    /**
     * EnumMap keyed by sort type and wrapped read-only, so lookups cost an array index and the
     * table cannot be changed after class load.
     */
    private static final Map<Account.SortType, Comparator<Cursor>> SORT_COMPARATORS;

    static {
        // fill the Map
        Map<Account.SortType, Comparator<Cursor>> map = new EnumMap<>(Account.SortType.class);
        map.put(Account.SortType.SORT_ATTACHMENT, new MessageListFragmentComparators.AttachmentComparator());
        map.put(Account.SortType.SORT_DATE, new MessageListFragmentComparators.DateComparator());
        map.put(Account.SortType.SORT_ARRIVAL, new MessageListFragmentComparators.ArrivalComparator());
        map.put(Account.SortType.SORT_FLAGGED, new MessageListFragmentComparators.FlaggedComparator());
        map.put(Account.SortType.SORT_SUBJECT, new MessageListFragmentComparators.SubjectComparator());
        map.put(Account.SortType.SORT_SENDER, new MessageListFragmentComparators.SenderComparator());
        map.put(Account.SortType.SORT_UNREAD, new MessageListFragmentComparators.UnreadComparator());

        // make it immutable to prevent accidental alteration
        SORT_COMPARATORS = Collections.unmodifiableMap(map);
    }

    /**
     * Turns controller events into main-looper messages for the fragment. The fragment is held
     * through a WeakReference, so each action first checks that it has not been collected.
     */
    private static class MessageListHandler extends Handler {
        private static final int ACTION_FOLDER_LOADING = 1;
        private static final int ACTION_REFRESH_TITLE = 2;
        private static final int ACTION_PROGRESS = 3;
        private static final int ACTION_REMOTE_SEARCH_FINISHED = 4;
        private static final int ACTION_GO_BACK = 5;
        private static final int ACTION_RESTORE_LIST_POSITION = 6;
        private static final int ACTION_OPEN_MESSAGE = 7;

        private WeakReference<NewMessageListFragment> mFragment;

        public MessageListHandler(NewMessageListFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        /**
         * arg1 carries the loading flag as 1 or 0 and obj carries the folder name, decoded again
         * in handleMessage.
         */
        public void folderLoading(String folder, boolean loading) {
            android.os.Message msg = android.os.Message.obtain(this, ACTION_FOLDER_LOADING, (loading) ? 1 : 0, 0, folder);
            sendMessage(msg);
        }

        public void refreshTitle() {
            android.os.Message msg = android.os.Message.obtain(this, ACTION_REFRESH_TITLE);
            sendMessage(msg);
        }

        public void progress(boolean progress) {
            android.os.Message msg = android.os.Message.obtain(this, ACTION_PROGRESS, (progress) ? 1 : 0, 0);
            sendMessage(msg);
        }

        public void remoteSearchFinished() {
            android.os.Message msg = android.os.Message.obtain(this, ACTION_REMOTE_SEARCH_FINISHED);
            sendMessage(msg);
        }

        /**
         * Posts a Runnable rather than a coded message, so the footer change runs in order after
         * messages already queued.
         */
        public void updateFooter(final int state) {
            post(new Runnable() {
                @Override
                public void run() {
                    NewMessageListFragment fragment = mFragment.get();
                    if (fragment != null) {
                        fragment.updateLoadingFooter(state);
                    }
                }
            });
        }

        public void goBack() {
            android.os.Message msg = android.os.Message.obtain(this, ACTION_GO_BACK);
            sendMessage(msg);
        }

        /**
         * Takes the pending saved state and clears the field before sending, so saveListState
         * afterwards reads the live layout manager instead of a stale snapshot.
         */
        public void restoreListPosition() {
            NewMessageListFragment fragment = mFragment.get();
            if (fragment != null) {
                android.os.Message msg = android.os.Message.obtain(this, ACTION_RESTORE_LIST_POSITION, fragment.mSavedListState);
                fragment.mSavedListState = null;
                sendMessage(msg);
            }
        }

        public void openMessage(MessageReference messageReference) {
            android.os.Message msg = android.os.Message.obtain(this, ACTION_OPEN_MESSAGE, messageReference);
            sendMessage(msg);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            NewMessageListFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }

            // A finished remote search is consumed here before the activity check, so it returns
            // even when the fragment is detached.
            switch (msg.what) {
                case ACTION_REMOTE_SEARCH_FINISHED: {
                    return;
                }
            }

            // Every action below touches views or the activity, so a detached fragment drops the
            // message.
            Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case ACTION_FOLDER_LOADING: {
                    String folder = (String) msg.obj;
                    boolean loading = (msg.arg1 == 1);
                    fragment.folderLoading(folder, loading);
                    break;
                }
                case ACTION_REFRESH_TITLE: {
                    fragment.updateWindowTitle();
                    break;
                }
                case ACTION_PROGRESS: {
                    fragment.progress(msg.arg1 == 1);
                    break;
                }
                case ACTION_RESTORE_LIST_POSITION: {
                    // msg.obj may be null when no list state was saved; the layout manager
                    // receives it as given.
                    fragment.mRecyclerView.getLayoutManager().onRestoreInstanceState((Parcelable) msg.obj);
                    break;
                }
            }
        }
    }

    /**
     * The user-visible hint starts false, so neither setUserVisibleHint nor onResume loads or
     * counts anything until the page is marked visible.
     */
    public static NewMessageListFragment newInstance(@NonNull LocalSearch search) {
        NewMessageListFragment fragment = new NewMessageListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SEARCH, search);
        fragment.setArguments(args);
        fragment.setUserVisibleHint(false);
        return fragment;
    }

    /**
     * Runs in onCreate, so a missing arguments bundle leaves mSearch, mAccount and the folder
     * fields unset until doSearch supplies a search.
     */
    private void decodeArguments() {
        Bundle args = getArguments();

        if (args != null) {
            mSearch = args.getParcelable(ARG_SEARCH);
            String[] accountUuids = mSearch.getAccountUuids();
            // Only the first account UUID of the search is used; a search with no account UUIDs
            // would throw here.
            mAccount = mPreferences.getAccount(accountUuids[0]);//目前只取第一个账号

            mFolderName = getFolderName(false);//从LocalSearch取出文件夹名

            // An empty folder name leaves mCurrentFolder null, which turns off the folder-based
            // footer and "load more" logic.
            mCurrentFolder = TextUtils.isEmpty(mFolderName) ? null : getFolderInfoHolder(mFolderName, mAccount);
        }
    }

    /**
     * Uses the first folder of the search if there is one. With no folders it returns
     * "K9Mail-FLAGGED" for a flagged search, otherwise null when allowNull is true or the
     * account's inbox name when false. Example: a search over folders [Sent, Archive] gives
     * "Sent".
     */
    public String getFolderName(boolean allowNull) {
        List<String> result = mSearch.getFolderNames();
        return result.isEmpty() ? (mSearch.isFlaggedSearch() ? "K9Mail-FLAGGED" : (allowNull ? null : mAccount.getInboxFolderName())) : result.get(0);
    }

    /**
     * Position of this page among the host's searches, passed to SearchCallback.getSearch by
     * doSearch.
     */
    public void setPosition(int position) {
        mViewPagerPosition = position;
    }

    /**
     * Callers in this class call it only when isManualSearch() is true, which makes the
     * SearchCallback cast below succeed.
     */
    public void doSearch() {
        // Manual searches never allow pull-to-refresh; isPullToRefreshAllowed also returns false
        // for them, so onLoadFinished keeps it off.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        LocalSearch search = ((SearchCallback) getActivity()).getSearch(mViewPagerPosition);
        // Searches are compared by name only, so showing the page again with the same search name
        // does not reload the list.
        if (mSearch == null || !TextUtils.equals(mSearch.getName(), search.getName())) {
            mSearch = search;

            // The folder state is cleared because a manual search is not tied to one folder;
            // updateFolderMailCount and folder-based footer logic then stay idle.
            mFolderName = null;
            mCurrentFolder = null;
            mUnreadMessageCount = 0;

            // The footer offers a remote search only when the search allows it; otherwise it is
            // hidden.
            if (mSearch.enableRemoteSearch()) {
                mFooterAdapter.showSearchRemote();
            } else {
                mFooterAdapter.setVisible(false);
            }

            restartLoader();
        }
    }

    public ActivityListener getActivityListener() {
        return mListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are needed before decodeArguments, which looks up the account through mPreferences.
        mPreferences = Preferences.getPreferences(getActivity());
        mController = MessagingController.getInstance(getActivity());

        // 各项参数数据的初始化
        restoreInstanceState(savedInstanceState);
        // mRecyclerView is still null at this point, so restoreInstanceState can only keep the
        // saved list state in mSavedListState.
        decodeArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned on later calls, so ButterKnife binds once and
        // the RecyclerView keeps its adapter across view re-creation.
        if (mCacheView == null) {
            mCacheView = inflater.inflate(com.drarezo.mail.R.layout.fragment_message_list, container, false);
            ButterKnife.bind(this, mCacheView);
        }

        return mCacheView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 当Fragment创建时会先执行onCreateView再执行onViewCreated

        mRecyclerView = refreshLayout.getRefreshableView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 当Fragment创建时会先执行onCreateView再执行onViewCreated然后执行onActivityCreated

        mActivityCallback = (ActivityCallback) getActivity();

        // 初始化 下拉刷新事件
        ILoadingLayout proxy = refreshLayout.getLoadingLayoutProxy();
        //提示下拉刷新
        proxy.setPullLabel(getString(com.drarezo.mail.R.string.pull_to_refresh_remote_search_from_local_search_pull));
        //提示释放刷新
        proxy.setReleaseLabel(getString(com.drarezo.mail.R.string.pull_to_refresh_remote_search_from_local_search_release));
        // Pulling down syncs the shown folder and also sends outgoing messages. The spinner stops
        // when the controller reports progress false, which reaches progress() and calls
        // onRefreshComplete.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                mController.synchronizeMailbox(mAccount, mFolderName, mActivityCallback.getActivityListener(), null);
                // 顺带发一下等待发出的邮件
                mController.sendPendingMessages(mAccount, mActivityCallback.getActivityListener());
            }
        });

        selectBar.setOnButtonClickListener(new SelectBottomBar.OnButtonClickListener() {
            @Override
            public void onClickMark() {
                // result[0] picks the read label and result[1] the flag label, so the sheet offers
                // the state the selection can still move to.
                final boolean[] result = mAdapter.hasUnreadOrUnflagged();
                final String readAction = getString(result[0] ? com.drarezo.mail.R.string.mark_as_read_action : com.drarezo.mail.R.string.mark_as_unread_action);
                final String flagAction = getString(result[1] ? com.drarezo.mail.R.string.flag_action : com.drarezo.mail.R.string.unflag_action);

                // onDismiss is empty: cancelling the sheet leaves edit mode active and the
                // selection unchanged.
                ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 is readAction, the read state. The flag value is chosen by
                        // comparing button labels, so the two labels for each action must stay
                        // different strings.
                        if (index == 0) {
                            mController.setFlag(
                                    mAccount,
                                    mAdapter.getSelectMessageIdList(),
                                    Flag.SEEN,
                                    TextUtils.equals(readAction, getString(com.drarezo.mail.R.string.mark_as_read_action)));
                        } else {
                            mController.setFlag(
                                    mAccount,
                                    mAdapter.getSelectMessageIdList(),
                                    Flag.FLAGGED,
                                    TextUtils.equals(flagAction, getString(com.drarezo.mail.R.string.flag_action)));
                        }
                        // Edit mode ends only after a flag is applied, which also clears the check
                        // state through the host.
                        mActivityCallback.exitEditMode();
                    }
                };

                ActionSheet actionSheet = ActionSheet.createBuilder(getContext(), getFragmentManager())
                        .setOtherButtonTitles(readAction, flagAction)
                        .setCancelButtonTitle(android.R.string.cancel)
                        .setListener(actionSheetListener)
                        .setCancelableOnTouchOutside(true).build();
                actionSheet.show();
            }

            @Override
            public void onClickDelete() {
                // The selection becomes the pending delete; deleteMessages hides it and shows the
                // undo snackbar before edit mode ends.
                mDeleteMessageList = mAdapter.getSelectMessageList();
                deleteMessages();
                mActivityCallback.exitEditMode();
            }
        });

        // Rebuilt each time the activity is created, so moreMessages reflects the local store at
        // that moment.
        if (mFolderName != null) {
            mCurrentFolder = getFolderInfoHolder(mFolderName, mAccount);
        }

        // Adapters and their listeners are created once per fragment instance and reused when only
        // the view is re-created.
        if (mAdapter == null) {
            mAdapter = new MessageListAdapter(getActivity(), null);
            mAdapter.setOnItemClickListener(new MessageListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Cursor cursor) {
                    // 列号: 17 账号uuid, 18 文件夹名, 1 邮件uid
                    String accountUuid = cursor.getString(17);
                    String folderName = cursor.getString(18);
                    String messageUid = cursor.getString(1);
                    MessageReference messageReference = new MessageReference(
                            accountUuid,
                            folderName,
                            messageUid,
                            null);

                    // A search named like the drafts folder, or a uid with the "K9LOCAL:" prefix,
                    // opens the compose screen for editing; anything else opens the viewer.
                    if (TextUtils.equals(mSearch.getName(), mAccount.getDraftsFolderName()) ||
                            messageReference.getUid().startsWith("K9LOCAL:")) {
                        MessageActions.actionEditDraft(getContext(), messageReference);
                    } else {
                        MessageViewActivity.start(getContext(), messageReference);
                    }
                }
            });
            mAdapter.setOnItemLongClickListener(new MessageListAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(int position, Cursor cursor) {
                    // Long press only asks the host to enter edit mode; the host is expected to
                    // call back into setEditMode.
                    mActivityCallback.inEditMode();
                }
            });
            mAdapter.setOnClickCheckListener(new MessageListAdapter.OnClickCheckListener() {
                @Override
                public void onClickCheck(int size) {
                    mActivityCallback.updateSelectTitle(size);
                    // The bottom bar works only with at least one checked message; setEditMode
                    // starts it disabled.
                    selectBar.setEnabled(size > 0);
                }
            });
            mAdapter.setOnOptionListener(new MessageListAdapter.OnOptionListener() {
                @Override
                public void onRead(int position, Cursor cursor, long id, boolean isRead) {
                    // The flag is set to the opposite of the row's current state, so each tap
                    // toggles read or unread.
                    mController.setFlag(mAccount, Collections.singletonList(id), Flag.SEEN, !isRead);
                }

                @Override
                public void onFlag(int position, Cursor cursor, long id, boolean isFlag) {
                    mController.setFlag(mAccount, Collections.singletonList(id), Flag.FLAGGED, !isFlag);
                }

                @Override
                public void onDelete(int position, Cursor cursor, long id) {
                    String accountUuid = cursor.getString(17);
                    String folderName = cursor.getString(18);
                    String messageUid = cursor.getString(1);
                    // 列号 8 为已读标记
                    boolean isRead = cursor.getInt(8) == 1;
                    MessageReference messageReference = new MessageReference(
                            accountUuid,
                            folderName,
                            messageUid,
                            null);

                    // A swipe-delete replaces any earlier pending delete with a one-message list,
                    // using the same undo path as a multi-select delete.
                    mDeleteMessageList = new MessageListAdapter.SelectMessageList();
                    mDeleteMessageList.messageReferences = Collections.singletonList(messageReference);
                    mDeleteMessageList.unreadCount = isRead ? 0 : 1;
                    deleteMessages();
                }
            });
        }

        if (mFooterAdapter == null) {
            mFooterAdapter = new LoadingFooterAdapter();
            mFooterAdapter.setOnItemClickListener(new LoadingFooterAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    if (mSearch == null)
                        return;

                    // Manual and flagged searches page through remote results: the first tap
                    // starts a server search, later taps load the next page kept in
                    // mExtraSearchResultsMap.
                    if (mSearch.isManualSearch() || mSearch.isFlaggedSearch()) {
                        if (mExtraSearchResultsMap == null || mExtraSearchResultsMap.isEmpty()) {
                            // 本地搜索结束进行下一步远程搜索
                            onRemoteSearchRequested();
                        } else {
                            // 有远程搜索返回的邮件
                            loadPageDataFromRemoteResult();
                        }
                    } else if (mCurrentFolder != null
                            && mCurrentFolder.moreMessages) {
                        // 本地文件夹搜索 当存在更多邮件
                        mController.loadMoreMessages(mAccount, mFolderName, null);
                    }
                }
            });
        }

        // A folder already known to have no more messages starts with the footer hidden.
        if (mCurrentFolder != null && !mCurrentFolder.moreMessages) {
            updateLoadingFooter(LoadingFooterAdapter.STATE_NO_MORE);
        }

        if (mRecyclerAdapter == null) {
            // Message rows and the loading footer are combined into one RecyclerView adapter.
            mRecyclerAdapter = new MergeAdapter(mAdapter, mFooterAdapter);
        }

        // 列表只在首次加载时初始化,onResume之后不再重复
        if (firstLoad) {
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            closeAnim(mRecyclerView);

            // Swiping rows is disabled while selecting and in manual searches.
            mCallback = new MessageListAdapter.ItemTouchHelperCallback() {
                @Override
                public boolean isItemViewSwipeEnabled() {
                    return !mAdapter.getEditMode() && !mSearch.isManualSearch();
                }
            };
            mItemTouchHelper = new ItemTouchHelperExtension(mCallback);
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The floating button shows only when scrolling stops outside edit mode; any
                    // other state hides it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !mAdapter.getEditMode()) {
                        mActivityCallback.showFab();
                    } else {
                        mActivityCallback.hideFab();
                    }
                }
            });

            // Must run before the loader starts, because buildSortOrder reads the sort fields set
            // here.
            initializeSortSettings();

            // Manual searches start their loader from doSearch once a search is chosen.
            if (!isManualSearch()) {
                LoaderManager loaderManager = getLoaderManager();
                loaderManager.initLoader(0, null, this);
            }
        }
    }

    /**
     * Sets every item animation to zero length and turns off change animations, so swapping in a
     * new cursor rebinds rows in place without fading.
     */
    private void closeAnim(RecyclerView rv) {
        RecyclerView.ItemAnimator animator = rv.getItemAnimator();

        //设置动画时间
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        if (animator instanceof SimpleItemAnimator) {
            //保证动画不会闪烁
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Manual-search mode depends only on the host implementing SearchCallback, not on the
     * LocalSearch itself.
     */
    public boolean isManualSearch() {
        return getActivity() != null && getActivity() instanceof SearchCallback;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when already resumed; if visibility arrives earlier, onResume does the same
        // work.
        if (isVisibleToUser && isResumed()) {
            if (isManualSearch())
                doSearch();
            else
                updateFolderMailCount();
        }
    }

    private boolean firstLoad = true;

    @Override
    public void onResume() {
        super.onResume();

        // Marks the one-time setup in onActivityCreated as done for this instance.
        firstLoad = false;

        // 取消相关账号的邮件通知
        List<Account> accountsWithNotification;
        Account account = mAccount;

        // Without an account every configured account's notifications are cancelled.
        if (account != null) {
            accountsWithNotification = Collections.singletonList(account);
        } else {
            accountsWithNotification = mPreferences.getAccounts();
        }

        for (Account accountWithNotification : accountsWithNotification) {
            mController.cancelNotificationsForAccount(accountWithNotification);
        }

        if (getUserVisibleHint()) {
            if (isManualSearch())
                doSearch();
            else
                updateFolderMailCount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // 远程搜索进行中时尝试取消
        if (mRemoteSearchPerformed && mRemoteSearchFuture != null) {
            try {
                Log.i("MailSDK", "Remote search in progress, attempting to abort...");
                boolean cancelSuccess = mRemoteSearchFuture.cancel(true);
                if (!cancelSuccess) {
                    Log.e("MailSDK", "Could not cancel remote search future.");
                }
                Account searchAccount = mAccount;
                // Closes the current folder and reports a finished search with zero results, which
                // resets progress and footer through mListener when the page is visible.
                Folder tmpFolder = mCurrentFolder != null ? mCurrentFolder.folder : null;
                if (tmpFolder != null) {
                    tmpFolder.close();
                    mListener.remoteSearchFinished(mCurrentFolder.name, 0, searchAccount.getRemoteSearchNumResults(), null);
                }
            } catch (Exception e) {
                Log.e("MailSDK", "Could not abort remote search before going back", e);
            }
        }

        super.onStop();
    }

    /**
     * 搜索远程资源
     */
    private void onRemoteSearchRequested() {
        String searchAccount = mAccount.getUuid();
        // Set before the request, so onStop knows a future may need cancelling.
        mRemoteSearchPerformed = true;
        String queryString = mSearch.getRemoteSearchArguments();// 取出搜索参数
        Set<Flag>[] flagSet = mSearch.getRemoteSearchFlags();

        // allowNull is true here, so a search with no folder that is not flagged passes a null
        // folder name to the controller.
        String searchFolder = getFolderName(true);
        // Flag sets are sent only when the search defines them; index 0 and 1 are passed as the
        // controller's two flag arguments in that order.
        if (flagSet == null) {
            // 搜索远程邮件服务器,结果返回到mListener回调中
            mRemoteSearchFuture = mController.searchRemoteMessages(searchAccount, searchFolder, queryString,
                    Folder.SearchCondition.TEXT, null, null, mListener);
        } else {
            mRemoteSearchFuture = mController.searchRemoteMessages(searchAccount, searchFolder, queryString,
                    Folder.SearchCondition.TEXT, flagSet[0], flagSet[1], mListener);
        }
    }

    /**
     * 更新文件夹未读邮件数
     */
    public void updateFolderMailCount() {
        // Folder searches only: manual searches and fragments without an account, folder or search
        // skip the count.
        if (mAccount != null && mFolderName != null && mSearch != null && !mSearch.isManualSearch()) {
            // 保存上次进入的文件夹名称
            mAccount.setLastSelectedFolderName(mFolderName);

            // 获取文件夹未读邮件数
            mController.getFolderUnreadMessageCount(mAccount, mFolderName, mActivityCallback.getActivityListener());

            updateWindowTitle();
        }
    }

    public void deleteMessages() {
        if (mDeleteMessageList != null) {
            // Subtracts the pending messages' unread count right away. Example: 5 unread, deleting
            // 2 unread gives 3 in the title before the server delete happens.
            mUnreadMessageCount -= mDeleteMessageList.unreadCount;
            updateWindowTitle();

            // The restarted loader excludes the pending uids, so the rows vanish while they can
            // still be restored.
            restartLoader();
            showRecoverSnackbar();
        }
    }

    /**
     * Undo restores the unread count and clears the pending list, so the reloaded cursor shows the
     * messages again. After undo the later dismiss callback sends no delete.
     * Without a visible page no snackbar is shown.
     */
    public void showRecoverSnackbar() {
        if (getUserVisibleHint()) {
            // The pending list is captured at show time, so a later delete that replaces
            // mDeleteMessageList does not change what this snackbar deletes.
            final MessageListAdapter.SelectMessageList pendingList = mDeleteMessageList;
            Snackbar snackBar = Snackbar.make(selectBar, com.drarezo.mail.R.string.mail_has_deleted, Snackbar.LENGTH_LONG);
            snackBar.setAction(com.drarezo.mail.R.string.action_undo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undo adds back the count subtracted in deleteMessages.
                    if (mDeleteMessageList != null) {
                        // Try to restore the unread message count
                        mUnreadMessageCount += mDeleteMessageList.unreadCount;
                        updateWindowTitle();
                    }

                    mDeleteMessageList = null;
                    restartLoader();
                }
            });
            snackBar.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    // DISMISS_EVENT_ACTION means undo was pressed; any other dismissal (timeout,
                    // swipe, replacement by a new snackbar) commits the captured delete.
                    if (event != DISMISS_EVENT_ACTION && pendingList != null) {
                        mController.deleteMessages(pendingList.messageReferences, null);
                        // Cleared only if no newer delete has replaced the field, so a second
                        // pending delete keeps its filter and undo.
                        if (mDeleteMessageList == pendingList) {
                            mDeleteMessageList = null;
                        }
                    }
                }
            });
            snackBar.show();
        }
    }

    /**
     * Empty destination or empty list does nothing.
     */
    public void moveMessages(String destFolderName, List<MessageReference> messageReferenceList) {
        if (!TextUtils.isEmpty(destFolderName) && messageReferenceList != null && !messageReferenceList.isEmpty()) {
            try {
                // The destination is recorded as last used for the first message's folder only; a
                // failure there is logged and the move still runs.
                MessageReference firstMsg = messageReferenceList.get(0);
                Account account = mPreferences.getAccount(firstMsg.getAccountUuid());
                LocalFolder firstMsgFolder = getFolder(firstMsg.getFolderName(), account);
                firstMsgFolder.setLastSelectedFolderName(destFolderName);
            } catch (MessagingException me) {
                Log.e("MailSDK", "Error getting folder for setLastSelectedFolderName()", me);
            }
            move(messageReferenceList, destFolderName);
        }
    }

    private void copy(List<MessageReference> messages, String destination) {
        copyOrMove(messages, destination, FolderOperation.COPY);
    }

    private void move(List<MessageReference> messages, String destination) {
        copyOrMove(messages, destination, FolderOperation.MOVE);
    }

    /**
     * Checks every message before any transfer: one message that cannot be moved or copied shows a
     * toast and cancels the whole batch. The rest are grouped by source folder, one controller
     * call per folder. Example: A and B in Inbox, C in Archive, destination Archive gives one call
     * for Inbox with [A, B]; C is skipped.
     */
    private void copyOrMove(List<MessageReference> messages, String destination, FolderOperation operation) {
        Map<String, List<MessageReference>> folderMap = new HashMap<>();

        for (MessageReference message : messages) {
            // 校验转移的方式是否合法
            if ((operation == FolderOperation.MOVE && !mController.isMoveCapable(message)) ||
                    (operation == FolderOperation.COPY && !mController.isCopyCapable(message))) {
                Toast toast = Toast.makeText(getActivity(),
                        com.drarezo.mail.R.string.move_copy_cannot_copy_unsynced_message,
                        Toast.LENGTH_LONG);
                toast.show();
                return;
            }

            String folderName = message.getFolderName();
            if (folderName.equals(destination)) {
                // 略过目标文件夹的邮件
                continue;
            }

            List<MessageReference> outMessages = folderMap.get(folderName);
            if (outMessages == null) {
                outMessages = new ArrayList<>();
                folderMap.put(folderName, outMessages);
            }

            outMessages.add(message);
        }

        for (Map.Entry<String, List<MessageReference>> entry : folderMap.entrySet()) {
            String folderName = entry.getKey();
            List<MessageReference> outMessages = entry.getValue();

            // The account is taken from the first message of each group, so all messages grouped
            // under one folder name are handled as that account's.
            Account account = mPreferences.getAccount(outMessages.get(0).getAccountUuid());
            if (operation == FolderOperation.MOVE) {
                mController.moveMessages(account, folderName, outMessages, destination);
            } else {
                mController.copyMessages(account, folderName, outMessages, destination);
            }
        }
    }

    /**
     * MessagingException is rethrown unchecked, so a folder that cannot be opened fails the
     * calling lifecycle step.
     */
    private FolderInfoHolder getFolderInfoHolder(String folderName, Account account) {
        try {
            LocalFolder localFolder = getFolder(folderName, account);
            return new FolderInfoHolder(getActivity(), localFolder, account);
        } catch (MessagingException e) {
            throw new RuntimeException(e);
        }
    }

    private LocalFolder getFolder(String folderName, Account account) throws MessagingException {
        LocalStore localStore = account.getLocalStore();
        LocalFolder localFolder = localStore.getFolder(folderName);
        // Opened read-only; callers only read folder state from it.
        localFolder.open(Folder.OPEN_MODE_RO);
        return localFolder;
    }

    /**
     * @param state 1 加载中, 2 加载完成(隐藏), 其他 显示加载更多
     */
    public void updateLoadingFooter(int state) {
        if (state == LoadingFooterAdapter.STATE_LOADING) {
            mFooterAdapter.showLoading();
        } else if (state == LoadingFooterAdapter.STATE_NO_MORE) {
            mFooterAdapter.setVisible(false);
        } else {
            mFooterAdapter.showLoadMore();
        }
    }

    private void updateWindowTitle() {
        // Only the visible, resumed folder page updates the host title; manual searches never do.
        if (getUserVisibleHint() && isResumed() && !isManualSearch()) {
            String displayName = FolderInfoHolder.getDisplayName(
                    getActivity(), mAccount, mSearch.getName());
            // Negative counts, possible after subtracting pending deletes from a stale total, are
            // shown as 0.
            mActivityCallback.updateUnreadCount(displayName, Math.max(0, mUnreadMessageCount));
        }
    }

    /**
     * Rebuilds the query from the current search, pending deletes and sort order.
     */
    private void restartLoader() {
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.restartLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the list position is saved; selection and remote-search keys are not written here.
        saveListState(outState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The action bar spinner runs until onLoadFinished turns it off.
        mActivityCallback.enableActionBarProgress(true);

        String accountUuid = mAccount.getUuid();
        // Messages are queried per account through the provider path account/<uuid>/messages.
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + accountUuid + "/messages");

        String[] projection = PROJECTION;

        StringBuilder query = new StringBuilder();
        List<String> queryArgs = new ArrayList<>();

        // 过滤掉待删除(可撤销)的邮件
        boolean filterDelete = mDeleteMessageList != null && mDeleteMessageList.messageReferences != null && mDeleteMessageList.messageReferences.size() > 0;
        if (filterDelete) {
            List<MessageReference> messageReferenceList = mDeleteMessageList.messageReferences;
            query.append("(uid NOT IN (");
            int n = messageReferenceList.size();
            for (int i = 0; i < n; i++) {
                MessageReference messageReference = messageReferenceList.get(i);
                queryArgs.add(messageReference.getUid());
                query.append("?");
                if (i < n - 1) {
                    query.append(",");
                }
            }
            query.append("))  AND (");
        }

        // The search clause is wrapped in parentheses when the filter is present, so an OR inside
        // it cannot bypass the uid exclusion.
        SqlQueryBuilder.buildWhereClause(mAccount, mSearch.getConditions(), query, queryArgs);

        if (filterDelete) {
            query.append(')');
        }

        String selection = query.toString();
        String[] selectionArgs = queryArgs.toArray(new String[queryArgs.size()]);
        String sortOrder = buildSortOrder();

        return new CursorLoader(getActivity(), uri, projection, selection,
                selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mActivityCallback.enableActionBarProgress(false);
        // An empty result keeps the previous refresh mode, so a manual search that disabled it
        // stays disabled.
        if (data.getCount() != 0) {
            setPullToRefreshEnabled(isPullToRefreshAllowed());
            updateWindowTitle();
        }

        // swapCursor is used rather than changeCursor; the loader owns and closes the old cursor.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor.
        mAdapter.swapCursor(null);
    }

    /**
     * 设置是否能下拉刷新
     *
     * @param enable true可下拉刷新，反之亦然
     */
    private void setPullToRefreshEnabled(boolean enable) {
        // PULL_FROM_START lets only a downward pull at the top of the list trigger onRefresh.
        refreshLayout.setMode(enable ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
    }

    private boolean isPullToRefreshAllowed() {
        return mSearch != null && !mSearch.isManualSearch();
    }

    /**
     * A pending state not yet applied to the list is saved instead of the live one, so a second
     * rotation before restore keeps the original position.
     */
    private void saveListState(Bundle savedState) {
        if (mSavedListState != null) {
            savedState.putParcelable(STATE_MESSAGE_LIST, mSavedListState);
        } else if (mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            savedState.putParcelable(STATE_MESSAGE_LIST,
                    mRecyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        mSavedListState = savedInstanceState.getParcelable(STATE_MESSAGE_LIST);
        // Applies at once only when a list already exists; from onCreate it just keeps the state
        // for later.
        if (mSavedListState != null && mRecyclerView != null && mRecyclerView.getLayoutManager() != null) {
            mRecyclerView.getLayoutManager().onRestoreInstanceState(mSavedListState);
        }

        savedInstanceState.getString(STATE_ACTIVE_MESSAGE);
    }

    /**
     * Date direction is read separately because buildSortOrder uses it as the secondary order for
     * other sort types.
     */
    private void initializeSortSettings() {
        mSortType = mAccount.getSortType();
        mSortAscending = mAccount.isSortAscending(mSortType);
        mSortDateAscending = mAccount.isSortAscending(Account.SortType.SORT_DATE);
    }

    /**
     * Builds the ORDER BY text: main column and direction, then date as a tie-break for non-date
     * sorts, then id descending. Example: subject ascending with date descending gives "subject
     * COLLATE NOCASE ASC, date DESC, id DESC"; date descending gives "date DESC, id DESC".
     */
    private String buildSortOrder() {
        String sortColumn;
        switch (mSortType) {
            case SORT_ARRIVAL:
                sortColumn = "internal_date";
                break;
            case SORT_ATTACHMENT:
                // A boolean expression gives 0 for messages with attachments, so ascending lists
                // them first.
                sortColumn = "(attachment_count < 1)";
                break;
            case SORT_FLAGGED:
                // Yields 0 for flagged messages, so ascending puts flagged first.
                sortColumn = "(flagged != 1)";
                break;
            case SORT_SUBJECT:
                sortColumn = "subject COLLATE NOCASE";
                break;
            case SORT_SENDER:
                sortColumn = "sender_list";
                break;
            case SORT_UNREAD:
                sortColumn = "read";
                break;
            case SORT_DATE:
            default:
                sortColumn = "date";
        }

        String sortDirection = mSortAscending ? " ASC" : " DESC";
        String secondarySort;
        // Date and arrival sorts are already time-based, so no date tie-break is added.
        if (mSortType == Account.SortType.SORT_DATE || mSortType == Account.SortType.SORT_ARRIVAL) {
            secondarySort = "";
        } else {
            secondarySort = "date" + (mSortDateAscending ? " ASC, " : " DESC, ");
        }

        return sortColumn + sortDirection + ", " + secondarySort + "id DESC";
    }

    /**
     * Entering edit mode disables pull-to-refresh and hides the footer, and shows the bottom bar
     * disabled until onClickCheck reports a checked message.
     */
    public void setEditMode(boolean enable) {
        setPullToRefreshEnabled(!enable);
        mAdapter.setEditMode(enable);
        mFooterAdapter.setVisible(!enable);
        selectBar.setEnabled(false);
        selectBar.setVisibility(enable ? View.VISIBLE : View.GONE);
        shadow.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void selectAll(boolean check) {
        mAdapter.selectAll(check);
    }

    public boolean getEditMode() {
        return mAdapter.getEditMode();
    }

    private void progress(boolean progress) {
        mActivityCallback.enableActionBarProgress(progress);
        // Refresh completion is signalled only when progress turns off, which stops the
        // pull-to-refresh spinner.
        if (refreshLayout != null && !progress) {
            refreshLayout.onRefreshComplete();
        }
    }

    /**
     * Updates the loading flag only for the shown folder, rereads moreMessages from the store,
     * then picks the footer: loading gives STATE_LOADING, otherwise more messages gives
     * STATE_LOAD_MORE and none gives STATE_NO_MORE.
     */
    private void folderLoading(String folder, boolean loading) {
        if (mCurrentFolder != null && mCurrentFolder.name.equals(folder)) {
            mCurrentFolder.loading = loading;
        }

        updateMoreMessagesOfCurrentFolder();

        updateLoadingFooter((loading)
                ? LoadingFooterAdapter.STATE_LOADING
                : (mCurrentFolder != null && mCurrentFolder.moreMessages)
                ? LoadingFooterAdapter.STATE_LOAD_MORE
                : LoadingFooterAdapter.STATE_NO_MORE);
    }

    /**
     * Reopens the local folder so moreMessages follows what a sync just stored; open failures are
     * rethrown unchecked.
     */
    private void updateMoreMessagesOfCurrentFolder() {
        if (!TextUtils.isEmpty(mFolderName)) {
            try {
                LocalFolder folder = getFolder(mFolderName, mAccount);
                mCurrentFolder.setMoreMessagesFromFolder(folder);
            } catch (MessagingException me) {
                throw new RuntimeException(me);
            }
        }
    }

    public void markAllAsRead() {
        mController.markAllMessagesRead(mAccount, mFolderName);
    }

    /**
     * 从远程搜索结果中取出一页加载
     */
    private void loadPageDataFromRemoteResult() {
        // Loads one page of up to the account's remote result limit from the first folder entry.
        // Example: limit 50 and 120 messages: load 50 and keep 70, then 50 and keep 20, then 20
        // and remove the entry. The footer caller checks the map is non-empty first.
        int remoteLimit = mAccount.getRemoteSearchNumResults();
        Iterator<Map.Entry<String, List<Message>>> iterator = mExtraSearchResultsMap.entrySet().iterator();
        Map.Entry<String, List<Message>> entry = iterator.next();
        String folderName = entry.getKey();
        List<Message> toProcess = entry.getValue();
        if (toProcess.size() > remoteLimit) {
            toProcess = toProcess.subList(0, remoteLimit);
            // The remainder is a subList view of the original list, so each page narrows the same
            // backing list.
            entry.setValue(entry.getValue().subList(remoteLimit, entry.getValue().size()));
        } else {
            iterator.remove();
        }
        mController.loadSearchResults(mAccount, folderName, toProcess, mListener);
    }

    /**
     * Created with the fragment, so its Looper is the one of the thread that built the fragment.
     */
    private MessageListHandler mHandler = new MessageListHandler(this);

    private MessageListAdapter mAdapter;
    private LoadingFooterAdapter mFooterAdapter;
    private MergeAdapter mRecyclerAdapter;
    private View mCacheView;
    private RecyclerView mRecyclerView;

    /**
     * Messages hidden from the list but not yet deleted on the server; null when no delete is
     * pending.
     */
    private MessageListAdapter.SelectMessageList mDeleteMessageList;

    /**
     * 当前帐号相关的变量
     */
    private Account mAccount;
    private String mFolderName;
    private LocalSearch mSearch = null;

    private FolderInfoHolder mCurrentFolder;

    // 远程搜索有关变量
    private Future<?> mRemoteSearchFuture = null;
    private boolean mRemoteSearchPerformed = false;
    /**
     * Extra remote search hits per folder, beyond the first page, filled by remoteSearchFinished
     * and used up by loadPageDataFromRemoteResult.
     */
    private Map<String, List<Message>> mExtraSearchResultsMap = null;

    private final ActivityListener mListener = new MessageListActivityListener();
    private ActivityCallback mActivityCallback;

    private MessagingController mController;
    private Preferences mPreferences;
    /**
     * List position waiting to be applied or re-saved; cleared by
     * MessageListHandler.restoreListPosition.
     */
    private Parcelable mSavedListState;

    private int mViewPagerPosition;
    /**
     * Unread count shown in the title; set by folderStatusChanged and adjusted by pending deletes
     * and undo.
     */
    private int mUnreadMessageCount;

    // 排序有关变量
    private Account.SortType mSortType = Account.SortType.SORT_DATE;

    private boolean mSortAscending = true;
    private boolean mSortDateAscending = false;

    /**
     * Bound in onCreateView by ButterKnife, so it is null before the first view is created.
     */
    @BindView(R.id.container_session)
    PullToRefreshRecyclerView refreshLayout;

    @BindView(R.id.account_display_count)
    SelectBottomBar selectBar;

    @BindView(R.id.radioGroup)
    View shadow;

    public ItemTouchHelperExtension mItemTouchHelper;
    public ItemTouchHelperExtension.Callback mCallback;

    /**
     * MessageListActivityListener - 邮件监听器, 处理远程搜索与同步进度
     */
    private class MessageListActivityListener extends ActivityListener {
        @Override
        public void remoteSearchFailed(String folder, final String err) {
            if (getUserVisibleHint()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity != null) {
                            Toast.makeText(activity, com.drarezo.mail.R.string.remote_search_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

        @Override
        public void remoteSearchStarted(String folder) {
            if (getUserVisibleHint()) {
                // Progress starts and the footer shows loading until remoteSearchFinished picks a
                // final state.
                mHandler.progress(true);
                mHandler.updateFooter(LoadingFooterAdapter.STATE_LOADING);
            }
        }

        @Override
        public void enableProgressIndicator(boolean enable) {
            if (getUserVisibleHint()) {
                mHandler.progress(enable);
            }
        }

        @Override
        public void remoteSearchFinished(
                String folder,
                int numResults,
                int maxResults,
                Map<String, List<Message>> extraResults) {
            if (getUserVisibleHint()) {
                mHandler.progress(false);
                mHandler.remoteSearchFinished();

                // Replaces any earlier page map; a null or empty map hides the footer as no more
                // results.
                mExtraSearchResultsMap = extraResults;

                if (extraResults != null && extraResults.size() > 0)
                    mHandler.updateFooter(LoadingFooterAdapter.STATE_LOAD_MORE);
                else
                    mHandler.updateFooter(LoadingFooterAdapter.STATE_NO_MORE);
            }
        }

        @Override
        public void remoteSearchServerQueryComplete(String folderName, int numResults, int maxResults) {
            if (getUserVisibleHint()) {
                // The server query is done but fetching continues, so progress stays on.
                mHandler.progress(true);
            }
        }

        @Override
        public void informUserOfStatus() {
            if (getUserVisibleHint()) {
                mHandler.refreshTitle();
            }
        }

        @Override
        public void synchronizeMailboxStarted(Account account, String folder) {
            if (getUserVisibleHint()) {
                // Only syncs of a folder this search covers change progress and the footer; the
                // base class is still notified for every sync while visible.
                if (updateForMe(account, folder)) {
                    mHandler.progress(true);
                    mHandler.folderLoading(folder, true);
                }
                super.synchronizeMailboxStarted(account, folder);
            }
        }

        @Override
        public void synchronizeMailboxFinished(Account account, String folder,
                                               int totalMessagesInMailbox, int numNewMessages) {
            if (getUserVisibleHint()) {
                if (updateForMe(account, folder)) {
                    mHandler.progress(false);
                    mHandler.folderLoading(folder, false);
                }
                super.synchronizeMailboxFinished(account, folder, totalMessagesInMailbox, numNewMessages);
            }
        }

        @Override
        public void synchronizeMailboxFailed(Account account, String folder,
                                             String message) {
            if (getUserVisibleHint()) {
                if (updateForMe(account, folder)) {
                    mHandler.progress(false);
                    mHandler.folderLoading(folder, false);
                }
                super.synchronizeMailboxFailed(account, folder, message);
            }
        }

        @Override
        public void folderStatusChanged(Account account, String folder,
                                        int unreadMessageCount) {
            if (getUserVisibleHint()) {
                // A flagged search accepts status from any folder of the account; the title is
                // refreshed only when the count actually changes.
                if (mAccount.equals(account)
                        && (TextUtils.equals(mFolderName, folder) || mSearch.isFlaggedSearch())) {
                    if (mUnreadMessageCount != unreadMessageCount) {
                        mUnreadMessageCount = unreadMessageCount;
                        mHandler.refreshTitle();
                    }
                }

                super.folderStatusChanged(account, folder, unreadMessageCount);
            }
        }

        /**
         * A null account or folder never matches; an empty folder list in the search matches every
         * folder.
         */
        private boolean updateForMe(Account account, String folder) {
            if (account == null || folder == null)
                return false;

            List<String> folderNames = mSearch.getFolderNames();

            return (folderNames.isEmpty() || folderNames.contains(folder));
        }
    }

    /**
     * Selects the controller call and the capability check in copyOrMove.
     */
    private enum FolderOperation {
        COPY, MOVE
    }

}

/*
 * Shows the default mail account's folders as pages in a pager, one message-list fragment per
 * folder, and lets the user switch folders from a title dropdown. It starts from an intent
 * carrying a marshalled LocalSearch. onCreate decodes it and builds the pager adapter only when
 * the account is available. onResume registers a MessagingController listener and asks for the
 * folder list. That listener filters and orders the folders into the pager adapter and forwards
 * sync, search and progress events to the fragment of the current page. Edit mode swaps the
 * toolbar for a selection bar.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.drarezo.mail.Account;
import com.drarezo.mail.Preferences;
import com.drarezo.mail.activity.compose.MessageActions;
import com.drarezo.mail.adapter.MessageDropdownAdapter;
import com.drarezo.mail.adapter.MessagePagerAdapter;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.helper.ParcelableUtil;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.view.MailDropDownView;
import com.drarezo.mail.view.MailDropdownMenu;
import com.drarezo.mail.view.OptionLayout;
import com.branoro.commonui.widget.HackyViewPager;
import com.branoro.connect.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the fragments' ActivityCallback, so they can toggle edit mode, the FAB and the
 * title, and as the click target for MailDropDownView rows.
 */
public class NewMessageList extends MailBaseActivity implements NewMessageListFragment.ActivityCallback, MailDropDownView.OnItemClickListener {
    /**
     * Intent extra key; the value is the LocalSearch marshalled to a byte array by intent() and
     * read back in decodeExtras.
     */
    private static final String EXTRA_SEARCH = "search";
    @BindView(R.id.compression_other)
    Toolbar toolbar;
    @BindView(R.id.account_require_login_settings)
    HackyViewPager viewpager;
    @BindView(R.id.active_icons)
    FloatingActionButton fab;
    @BindView(R.id.account_display_count)
    View selectBar;

    @BindView(R.id.account_notify_sync)
    TextView selectTitle;
    @BindView(R.id.account_notify)
    TextView actionSelectAll;
    @BindView(R.id.account_require_login)
    TextView actionCancel;
    @BindView(R.id.compression_wifi)
    AppBarLayout appbar;
    /**
     * Created on the first tap on the title and reused for later taps.
     */
    MailDropdownMenu mMailDropdownMenu;
    TextView title;
    /**
     * Set only in onCreate when decodeExtras succeeds; most methods below dereference it without a
     * null check.
     */
    private MessagePagerAdapter mMessagePagerAdapter;
    /**
     * Built lazily over the pager adapter; its row positions are used directly as pager positions
     * when a row is tapped.
     */
    private MessageDropdownAdapter mMessageDropdownAdapter;

    /**
     * Replaced by switchFolder; starts as the search decoded from the intent.
     */
    private LocalSearch mSearch;
    private Account mAccount;
    /**
     * Starts as the first folder name of the decoded search and follows every folder switch; used
     * to find the pager index and to scope MessageSearch.
     */
    private String mFolderName;

    /**
     * Every callback calls the base implementation first and then, where it forwards at all, hands
     * the same event to the current page's fragment.
     */
    private ActivityListener mActivityListener = new ActivityListener() {
        @Override
        public void enableProgressIndicator(boolean enable) {
            super.enableProgressIndicator(enable);
            // The adapter may have no current fragment yet, for example before any page is shown,
            // so each forward is guarded.
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().enableProgressIndicator(enable);
            }
        }

        @Override
        public void folderStatusChanged(Account account, String folder, int unreadMessageCount) {
            super.folderStatusChanged(account, folder, unreadMessageCount);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().folderStatusChanged(account, folder, unreadMessageCount);
            }
        }

        @Override
        public void informUserOfStatus() {
            super.informUserOfStatus();
            // Controller callbacks are not assumed to run on the main thread, so the adapter
            // refresh is scheduled there.
            runOnUiThread(new Action() {
                @Override
                public void run() throws Exception {
                    mMessagePagerAdapter.notifyDataSetChanged();
                }
            });
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().informUserOfStatus();
            }
        }

        @Override
        public void listFoldersStarted(Account account) {
            super.listFoldersStarted(account);
        }

        @Override
        public void listFolders(Account account, final List<LocalFolder> folders) {
            super.listFolders(account, folders);
            // Folder lists for any other account are ignored.
            if (account.equals(mAccount)) {
                final List<FolderInfoHolder> newFolders = new ArrayList<FolderInfoHolder>();
                // Sized for the six special folders accepted into the top group below.
                final List<FolderInfoHolder> topFolders = new ArrayList<FolderInfoHolder>(6);
                final Account.FolderMode aMode = account.getFolderDisplayMode();
                try {
                    // The flagged pseudo-folder is inserted at index 1 of the caller's list when
                    // the store has no such folder. On an empty list add(1, …) throws
                    // IndexOutOfBoundsException, which the catch below swallows and prints, so no
                    // flagged entry is added.
                    LocalFolder flagged = account.getLocalStore().getFolder("K9Mail-FLAGGED");
                    if (!flagged.exists()) {
                        folders.add(1, flagged);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Building the list touches the pager adapter, so the whole pass runs on the main
                // thread.
                runOnUiThread(new Action() {
                    @Override
                    public void run() throws Exception {
                        for (LocalFolder folder : folders) {
                            Folder.FolderClass fMode = folder.getDisplayClass();

                            // Filters by the account's display mode. FIRST_CLASS keeps only
                            // first-class folders; FIRST_AND_SECOND_CLASS keeps first or second
                            // class; NOT_SECOND_CLASS drops second class; any other mode keeps
                            // everything. Example: under FIRST_AND_SECOND_CLASS a folder of any
                            // other class is skipped.
                            if ((aMode == Account.FolderMode.FIRST_CLASS &&
                                    fMode != Folder.FolderClass.FIRST_CLASS)

                                    || (aMode == Account.FolderMode.FIRST_AND_SECOND_CLASS &&
                                    fMode != Folder.FolderClass.FIRST_CLASS &&
                                    fMode != Folder.FolderClass.SECOND_CLASS)

                                    || (aMode == Account.FolderMode.NOT_SECOND_CLASS &&
                                    fMode == Folder.FolderClass.SECOND_CLASS)) {
                                continue;
                            }

                            FolderInfoHolder holder = null;

                            // An existing holder for the same folder name is reused and
                            // repopulated in place, so the pager keeps the same objects across
                            // refreshes.
                            int folderIndex = mMessagePagerAdapter.getFolderIndex(folder.getName());
                            if (folderIndex >= 0) {
                                holder = mMessagePagerAdapter.getFolderInfoHolder(folderIndex);
                            }

                            if (holder == null) {
                                holder = new FolderInfoHolder(context, folder, mAccount, -1);
                            } else {
                                holder.populate(context, folder, mAccount, -1);
                            }

                            // Top-group folders are kept only if they are the inbox, flagged,
                            // drafts, sent, trash or spam folder. Any other top-group folder is
                            // dropped entirely, because it goes into neither list.
                            if (folder.isInTopGroup()) {
                                if (TextUtils.equals(folder.getName(), mAccount.getInboxFolderName())
                                        || TextUtils.equals(folder.getName(), "K9Mail-FLAGGED")
                                        || TextUtils.equals(folder.getName(), mAccount.getDraftsFolderName())
                                        || TextUtils.equals(folder.getName(), mAccount.getSentFolderName())
                                        || TextUtils.equals(folder.getName(), mAccount.getTrashFolderName())
                                        || TextUtils.equals(folder.getName(), mAccount.getSpamFolderName())) {
                                    topFolders.add(holder);
                                }
                            } else {
                                newFolders.add(holder);
                            }
                        }

                        // The two groups are sorted separately by FolderInfoHolder's natural order
                        // and then concatenated, so the special folders always come before the
                        // rest.
                        Collections.sort(newFolders);
                        Collections.sort(topFolders);
                        topFolders.addAll(newFolders);
                        // The pager is given the combined list, special folders first.
                        mMessagePagerAdapter.replaceAll(topFolders);
                    }
                });
            }
        }

        @Override
        public void listFoldersFailed(Account account, String message) {
            super.listFoldersFailed(account, message);
        }

        @Override
        public void listFoldersFinished(Account account) {
            super.listFoldersFinished(account);
            // Runs after the folder listing has completed, before the final adapter refresh.
            MessagingController.getInstance(getApplication()).refreshListener(this);
            runOnUiThread(new Action() {
                @Override
                public void run() throws Exception {
                    mMessagePagerAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void remoteSearchStarted(String folder) {
            super.remoteSearchStarted(folder);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().remoteSearchStarted(folder);
            }
        }

        @Override
        public void remoteSearchFailed(String folder, String err) {
            super.remoteSearchFailed(folder, err);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().remoteSearchFailed(folder, err);
            }
        }

        @Override
        public void remoteSearchFinished(String folder, int numResults, int maxResults, Map<String, List<Message>> extraResults) {
            super.remoteSearchFinished(folder, numResults, maxResults, extraResults);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().remoteSearchFinished(folder, numResults, maxResults, extraResults);
            }
        }

        @Override
        public void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox, int numNewMessages) {
            super.synchronizeMailboxFinished(account, folder, totalMessagesInMailbox, numNewMessages);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().synchronizeMailboxFinished(account, folder, totalMessagesInMailbox, numNewMessages);
            }
        }

        @Override
        public void synchronizeMailboxStarted(Account account, String folder) {
            super.synchronizeMailboxStarted(account, folder);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().synchronizeMailboxStarted(account, folder);
            }
        }

        @Override
        public void synchronizeMailboxProgress(Account account, String folder, int completed, int total) {
            super.synchronizeMailboxProgress(account, folder, completed, total);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().synchronizeMailboxProgress(account, folder, completed, total);
            }
        }

        @Override
        public void synchronizeMailboxFailed(Account account, String folder, String message) {
            super.synchronizeMailboxFailed(account, folder, message);
            if (getCurrentFragment() != null) {
                getCurrentFragment().getActivityListener().synchronizeMailboxFailed(account, folder, message);
            }
        }
    };

    /**
     * Overloads Activity.runOnUiThread with an Rx Action. The empty Observable completes at once,
     * and observeOn moves that completion onto the Android main thread, where doOnComplete runs
     * the action.
     */
    public void runOnUiThread(Action action) {
        Observable.empty().observeOn(AndroidSchedulers.mainThread()).doOnComplete(action).subscribe();
    }

    /**
     * May be null; callers outside the listener guard it only in onBackPressed.
     */
    public NewMessageListFragment getCurrentFragment() {
        return mMessagePagerAdapter.getCurrentFragment();
    }

    @Override
    public int getCustomActionBarLayout() {
        return com.drarezo.mail.R.layout.layout_message_list_bar;
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    /**
     * Launch helper; the search travels in the intent as bytes.
     */
    public static void start(Context context, LocalSearch search) {
        context.startActivity(intent(context, search));
    }

    public static Intent intent(Context context, LocalSearch search) {
        Intent intent = new Intent(context, NewMessageList.class);
        // ParcelableUtil.marshall flattens the search so decodeExtras can rebuild it with
        // LocalSearch.CREATOR.
        return intent.putExtra(EXTRA_SEARCH, ParcelableUtil.marshall(search));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.drarezo.mail.R.layout.activity_message_list);
        ButterKnife.bind(this);
        initActionbar(toolbar);

        // The title view sits inside the custom action bar layout; taps on its parent open the
        // folder dropdown.
        title = (TextView) toolbar.findViewById(com.drarezo.mail.R.id.title);
        ((View) title.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu and adapter are created once on first use. The adapter's row listener
                // dismisses the menu, records the folder through switchFolder, then smooth-scrolls
                // the pager to the tapped row's position.
                if (mMailDropdownMenu == null) {
                    if (mMessageDropdownAdapter == null) {
                        mMessageDropdownAdapter = new MessageDropdownAdapter(mMessagePagerAdapter);
                        mMessageDropdownAdapter.setOnItemClickListener(new MessageDropdownAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(MessageDropdownAdapter.ViewHolder holder, FolderInfoHolder folder) {
                                mMailDropdownMenu.dismiss();

                                switchFolder(folder.name);
                                viewpager.setCurrentItem(holder.getAdapterPosition(), true);
                            }
                        });
                    }
                    mMailDropdownMenu = new MailDropdownMenu(NewMessageList.this, mMessageDropdownAdapter);
                }
                // The dropdown is shown anchored to the app bar.
                mMailDropdownMenu.show(appbar);
            }
        });

        // When decodeExtras fails the activity is already finishing, and no adapter is attached.
        if (decodeExtras(getIntent())) {
            mMessagePagerAdapter = new MessagePagerAdapter(getSupportFragmentManager(), mAccount);
            viewpager.setAdapter(mMessagePagerAdapter);
            viewpager.setLocked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered first so that the account stats and folder-list results
        // requested next arrive through it. The folder list then feeds listFolders, which fills
        // the pager.
        MessagingController.getInstance(getApplication()).addListener(mActivityListener);
        MessagingController.getInstance(getApplication()).getAccountStats(this, mAccount, mActivityListener);
        MessagingController.getInstance(getApplication()).listFolders(mAccount, false, mActivityListener);
        // Opening the list cancels this account's notifications.
        MessagingController.getInstance(getApplication()).cancelNotificationsForAccount(mAccount);
        mActivityListener.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered on pause, so the pager and fragments get no controller events while the
        // activity is in the background.
        MessagingController.getInstance(getApplication()).removeListener(mActivityListener);
        mActivityListener.onPause(this);
    }

    private boolean decodeExtras(Intent intent) {
        // The account comes from the default account in Preferences, not from the decoded search.
        mSearch = ParcelableUtil.unmarshall(intent.getByteArrayExtra(EXTRA_SEARCH), (LocalSearch.CREATOR));
        Preferences prefs = Preferences.getPreferences(getApplicationContext());
        mAccount = prefs.getDefaultAccount();
        // A missing or unavailable account logs, finishes the activity and returns false.
        if (mAccount == null || !mAccount.isAvailable(this)) {
            Log.i("MailSDK", "not opening MessageList of unavailable account");
            finish();
            return false;
        }
        // Takes the first folder of the search; a search with no folder names would throw here.
        mFolderName = mSearch.getFolderNames().get(0);
        return true;
    }

    @OnClick(R.id.account_notify)
    public void clickSelectAll() {
        // The button's own label doubles as the toggle state. While it reads "select all", a tap
        // selects everything and relabels it "cancel"; otherwise it clears the selection and
        // restores the label.
        if (TextUtils.equals(actionSelectAll.getText().toString(), getString(com.drarezo.mail.R.string.action_select_all))) {
            getCurrentFragment().selectAll(true);
            actionSelectAll.setText(com.drarezo.mail.R.string.action_cancel_select_all);
        } else {
            getCurrentFragment().selectAll(false);
            actionSelectAll.setText(com.drarezo.mail.R.string.action_select_all);
        }
    }

    @OnClick(R.id.account_require_login)
    public void clickCancel() {
        exitEditMode();
    }

    @OnClick(R.id.active_icons)
    public void clickFab() {
        MessageActions.actionCompose(this, mAccount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.drarezo.mail.R.menu.new_message_list_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == com.drarezo.mail.R.id.search) {
            // Search is scoped to the current account and folder.
            MessageSearch.start(this, mAccount.getUuid(), mFolderName);
        } else if (id == com.drarezo.mail.R.id.edit) {
            inEditMode();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first; only when not editing does it close the activity.
        if (getCurrentFragment() != null && getCurrentFragment().getEditMode()) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Assumes a current fragment exists. The toolbar and FAB are hidden while the selection bar is
     * shown.
     */
    @Override
    public void inEditMode() {
        getCurrentFragment().setEditMode(true);
        toolbar.setVisibility(View.GONE);
        selectBar.setVisibility(View.VISIBLE);
        // The selection title stays empty until the fragment reports a count through
        // updateSelectTitle.
        selectTitle.setText(null);
        fab.hide();
    }

    @Override
    public void exitEditMode() {
        getCurrentFragment().setEditMode(false);
        toolbar.setVisibility(View.VISIBLE);
        selectBar.setVisibility(View.GONE);
        fab.show();
        // Resets the label so the next tap on it selects all again.
        actionSelectAll.setText(com.drarezo.mail.R.string.action_select_all);
    }

    @Override
    public void updateSelectTitle(int count) {
        // The count is formatted into the localized "selected" string.
        selectTitle.setText(getString(com.drarezo.mail.R.string.actionbar_selected, count));
    }

    @Override
    public void hideFab() {
        fab.hide();
    }

    @Override
    public void showFab() {
        fab.show();
    }

    @Override
    public void enableActionBarProgress(boolean enable) {
        // NOP
    }

    @Override
    public void updateUnreadCount(String folderName, int unreadCount) {
        // 设置标题
        if (unreadCount == 0) {
            title.setText(folderName);
        } else {
            title.setText(getString(com.drarezo.mail.R.string.message_list_bar_title, folderName, unreadCount));
        }
        // 更新弹窗数标题等数据
        if (mMessageDropdownAdapter != null) {
            // The cached unread count of the current page's holder is updated only when it differs
            // from the reported count, avoiding needless redraws.
            FolderInfoHolder folderInfo = mMessagePagerAdapter.getFolderInfoHolder(viewpager.getCurrentItem());
            if (folderInfo.unreadMessageCount != unreadCount) {
                folderInfo.unreadMessageCount = unreadCount;
                // The flagged folder, matched by its localized display name, forces a full count
                // refresh; any other folder redraws only the row at the current pager position.
                if (TextUtils.equals(folderName, getString(com.drarezo.mail.R.string.special_mailbox_name_flagged))) {
                    mMessageDropdownAdapter.forceRefreshCount();
                } else {
                    mMessageDropdownAdapter.notifyItemChanged(viewpager.getCurrentItem());
                }
            }
        }
    }

    @Override
    public ActivityListener getActivityListener() {
        return mActivityListener;
    }

    @Override
    public void onItemClick(View view) {
        int id = view.getId();
        OptionLayout item = (OptionLayout) view;

        title.setText(item.getTextOn());

        if (id == com.drarezo.mail.R.id.folder_inbox) {
            switchFolder(mAccount.getInboxFolderName());
        } else if (id == com.drarezo.mail.R.id.folder_flagged) {
            switchFolder("K9Mail-FLAGGED");
        } else if (id == com.drarezo.mail.R.id.folder_drafts) {
            switchFolder(mAccount.getDraftsFolderName());
        } else if (id == com.drarezo.mail.R.id.folder_outbox) {
            switchFolder(mAccount.getSentFolderName());
        } else if (id == com.drarezo.mail.R.id.folder_trash) {
            switchFolder(mAccount.getTrashFolderName());
        } else if (id == com.drarezo.mail.R.id.folder_spam) {
            switchFolder(mAccount.getSpamFolderName());
        } else if (id == com.drarezo.mail.R.id.folder_virus) {
            switchFolder(item.getTextOn().toString());
        }
        // The pager moves only if the chosen folder is among the listed pages; a negative index
        // leaves it where it is.
        int folderIndex = mMessagePagerAdapter.getFolderIndex(mFolderName);
        if (folderIndex >= 0) {
            viewpager.setCurrentItem(folderIndex, true);
        }
    }

    /**
     * Does nothing when the name equals the current folder. The flagged pseudo-folder gets a
     * flagged-message search; any other name gets a search limited to that folder. Both are
     * limited to the current account's UUID. Only mSearch and mFolderName change here; moving the
     * pager is left to the caller.
     */
    private void switchFolder(String folderName) {
        if (!TextUtils.equals(folderName, mFolderName)) {
            LocalSearch search;
            if (TextUtils.equals("K9Mail-FLAGGED", folderName)) {
                // 星标邮件
                search = LocalSearch.newFlaggedSearch();
                search.addAccountUuid(mAccount.getUuid());
            } else {
                // 每个文件夹
                search = new LocalSearch(folderName);
                search.addAccountUuid(mAccount.getUuid());
                search.addAllowedFolder(folderName);
            }
            mSearch = search;
            mFolderName = folderName;
        }
    }
}

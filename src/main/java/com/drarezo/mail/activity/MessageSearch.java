/*
 * Runs the mail search screen for one account. start puts the account uuid and folder name into
 * the intent, and onCreate reads them back, fills a tabbed view pager and watches the search box.
 * Once typing pauses, the pager shows keyword tabs when the box has text and advice tabs when it
 * is empty. Tab fragments call back getSearch with their tab id, which builds a LocalSearch from
 * the current text plus that tab's field or the chosen advice option. The option lives in
 * selectOption: onClick sets it, and each debounced text change clears it.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Folder;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.drarezo.mail.adapter.SearchViewPagerAdapter;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.fragment.SearchAdviseFragment;
import com.drarezo.mail.fragment.SearchAdviseFragment.Option;
import com.drarezo.mail.search.LocalSearch;
import com.drarezo.mail.search.SearchSpecification;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class MessageSearch extends MailBaseActivity implements NewMessageListFragment.SearchCallback, NewMessageListFragment.ActivityCallback, SearchAdviseFragment.OnOptionClickListener {
    private static final String EXTRA_ACCOUNT_UUID = "account_uuid";
    private static final String EXTRA_CURRENT_FOLDER_NAME = "folder_name";

    /**
     * The two extras are read back in onCreate; the folder name matters only for the
     * current-folder advice tab.
     */
    public static void start(Context context, String accountUuid, String currentFolderName) {
        Intent intent = new Intent(context, MessageSearch.class);
        intent.putExtra(EXTRA_ACCOUNT_UUID, accountUuid);
        intent.putExtra(EXTRA_CURRENT_FOLDER_NAME, currentFolderName);
        context.startActivity(intent);
    }


    @BindView(R.id.compression_wifi)
    AppBarLayout appbar;

    @Override
    public boolean hasBackButton() {
        return false;
    }

    @Override
    public int getCustomActionBarLayout() {
        return com.drarezo.mail.R.layout.layout_message_search_bar;
    }

    @Nullable
    @Override
    public Toolbar.LayoutParams getCustomActionBarLayoutParams() {
        return new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.drarezo.mail.R.layout.activity_message_search);
        // Binding has to come before the toolbar, viewpager and tabs are used below, since those
        // fields stay null until then.
        ButterKnife.bind(this);
        initActionbar(toolbar);
        toolbar.findViewById(com.drarezo.mail.R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The search box is looked up inside the toolbar, not bound by annotation, so it can only
        // be read after the toolbar is bound.
        searchText = ButterKnife.findById(toolbar, com.drarezo.mail.R.id.search);
        searchText.requestFocus();
        mAccountUuid = getIntent().getStringExtra(EXTRA_ACCOUNT_UUID);
        mCurrentFolder = getIntent().getStringExtra(EXTRA_CURRENT_FOLDER_NAME);
        mAdapter = new SearchViewPagerAdapter(this, mAccountUuid);
        viewpager.setAdapter(mAdapter);
        // The box starts empty, so the first tab set is the advice one; the text watcher below
        // swaps it later.
        mAdapter.setup(com.drarezo.mail.R.menu.message_search_advise_tab);
        tabs.setupWithViewPager(viewpager);

        // Switch between keyword tabs and advice tabs once typing pauses
        RxTextView.afterTextChangeEvents(searchText).skip(1).debounce(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).compose(this.<TextViewAfterTextChangeEvent>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
            @Override
            public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                // skip(1) drops the event emitted at subscription, so this runs only for real
                // edits, and only after a second without typing. A typed change throws away any
                // advice option, so old option filters do not leak into keyword searches.
                selectOption = null;
                String keyword = event.view().getText().toString();
                if (keyword.length() > 0) {
                    mAdapter.setup(com.drarezo.mail.R.menu.message_search_tab);
                } else {
                    mAdapter.setup(com.drarezo.mail.R.menu.message_search_advise_tab);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // After an error the subscription ends, so tabs stop switching for the rest of
                // this activity.
                MLog.e(throwable);
            }
        });
    }

    @BindView(R.id.flagged_message_count_wrapper)
    TabLayout tabs;
    @BindView(R.id.account_require_login_settings)
    ViewPager viewpager;
    EditText searchText;
    @BindView(R.id.compression_other)
    Toolbar toolbar;
    /**
     * Set by onClick and reset by the text watcher; read only in getSearch's fallback branch.
     */
    private Option selectOption;

    private SearchViewPagerAdapter mAdapter;

    private String mAccountUuid;
    private String mCurrentFolder;

    /**
     * Every search is scoped to this account and flagged manual. Each keyword tab adds a CONTAINS
     * match on one field, plus the matching remote server condition.
     */
    @Override
    public LocalSearch getSearch(@IdRes int currentTabId) {
        final String keyword = searchText.getText().toString();
        LocalSearch search = new LocalSearch(keyword);
        search.addAccountUuid(mAccountUuid);
        search.setManualSearch(true);


        if (currentTabId == com.drarezo.mail.R.id.tab_receive) {
            search.and(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.TO, SearchSpecification.Attribute.CONTAINS, keyword));
            search.setRemoteSearchCondition(Folder.SearchCondition.TO);
        } else if (currentTabId == com.drarezo.mail.R.id.tab_sent) {
            search.and(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SENDER, SearchSpecification.Attribute.CONTAINS, keyword));
            search.setRemoteSearchCondition(Folder.SearchCondition.FROM);
        } else if (currentTabId == com.drarezo.mail.R.id.tab_subject) {
            search.and(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SUBJECT, SearchSpecification.Attribute.CONTAINS, keyword));
            search.setRemoteSearchCondition(Folder.SearchCondition.SUBJECT);
        } else if (currentTabId == com.drarezo.mail.R.id.tab_all) {
            // With or instead of and, a message matches if the keyword is in TO, SENDER or
            // SUBJECT; the remote side uses a full text condition.
            search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.TO, SearchSpecification.Attribute.CONTAINS, keyword));
            search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SENDER, SearchSpecification.Attribute.CONTAINS, keyword));
            search.or(new SearchSpecification.SearchCondition(SearchSpecification.SearchField.SUBJECT, SearchSpecification.Attribute.CONTAINS, keyword));
            search.setRemoteSearchCondition(Folder.SearchCondition.TEXT);
        } else {
            // Any other tab id is an advice tab. The keyword is still passed to the constructor,
            // but no keyword condition is added here. Its name is the current millisecond time, so
            // searches made in different milliseconds get different names.
            search.setName(String.valueOf(System.currentTimeMillis()));
            if (currentTabId == com.drarezo.mail.R.id.tab_current_folder) {
                search.addAllowedFolder(mCurrentFolder);
            }
            // Unread means READ equals "0" and flagged means FLAGGED equals "1"; both turn off
            // remote search with NONE. Attachment (ATTACHMENT_COUNT not "0") sets no remote
            // condition, so whatever LocalSearch holds by default stays. With no option chosen,
            // only the account and the optional folder limit apply.
            if (selectOption == Option.Unread) {
                search.and(SearchSpecification.SearchField.READ, String.valueOf(0), SearchSpecification.Attribute.EQUALS);
                search.setRemoteSearchCondition(Folder.SearchCondition.NONE);
            } else if (selectOption == Option.Flagged) {
                search.and(SearchSpecification.SearchField.FLAGGED, String.valueOf(1), SearchSpecification.Attribute.EQUALS);
                search.setRemoteSearchCondition(Folder.SearchCondition.NONE);
            } else if (selectOption == Option.Attachment) {
                search.and(SearchSpecification.SearchField.ATTACHMENT_COUNT, String.valueOf(0), SearchSpecification.Attribute.NOT_EQUALS);
            }
        }
        return search;
    }

    @Override
    public void onClick(Option option) {
        // The option is stored before setup runs, so any search built while the advice tabs reload
        // already uses it.
        selectOption = option;
        mAdapter.setup(com.drarezo.mail.R.menu.message_search_advise_tab, true);
    }

    @Override
    public void inEditMode() {

    }

    @Override
    public void exitEditMode() {

    }

    @Override
    public void updateSelectTitle(int selectCount) {

    }

    @Override
    public void hideFab() {

    }

    @Override
    public void showFab() {

    }

    @Override
    public void enableActionBarProgress(boolean enable) {

    }

    @Override
    public void updateUnreadCount(String mFolderName, int unreadMessageCount) {

    }

    @Override
    public ActivityListener getActivityListener() {
        // Delegates to the fragment the adapter reports as current, with no null check, so a
        // fragment must already be attached.
        return mAdapter.getCurrentFragment().getActivityListener();
    }
}

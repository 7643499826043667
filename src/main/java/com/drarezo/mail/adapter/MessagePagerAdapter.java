/*
 * Serves one message-list fragment per folder in a view pager and reports folder changes to an
 * attached dropdown adapter. replaceAll swaps the folder list, drops cached fragments and
 * refreshes; getItem then builds or reuses a fragment whose search is limited to that folder and
 * the adapter's account. getItemId and getItemPosition key pages by folder name, so after a
 * refresh a surviving folder keeps its page and a removed one is dropped. setPrimaryItem records
 * the page being shown so getCurrentFragment can return it.
 */
package com.drarezo.mail.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.drarezo.mail.Account;
import com.drarezo.mail.activity.FolderInfoHolder;
import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.search.LocalSearch;

import java.util.ArrayList;
import java.util.List;

public class MessagePagerAdapter extends FragmentPagerAdapter {
    private List<FolderInfoHolder> mFolders = new ArrayList<>();
    private Account mAccount;
    private NewMessageListFragment mCurrentFragment;
    private MessageDropdownAdapter mMessageDropdownAdapter;
    /**
     * Fragments created so far, indexed by page position. replaceAll clears it, so a position
     * keeps the fragment first made for it only until the folder list is replaced.
     */
    private ArrayList<NewMessageListFragment> mCacheFragments = new ArrayList<>();

    public MessagePagerAdapter(FragmentManager fm, Account account) {
        super(fm);

        mAccount = account;
    }

    public void attach(MessageDropdownAdapter messageDropdownAdapter) {
        mMessageDropdownAdapter = messageDropdownAdapter;
    }

    public FolderInfoHolder getFolderInfoHolder(int index) {
        return mFolders.get(index);
    }

    /**
     * Finds a folder with a probe holder carrying only the name; indexOf uses equals, so this
     * matches only if FolderInfoHolder.equals compares names. Returns -1 when absent.
     */
    public int getFolderIndex(String name) {
        FolderInfoHolder folderInfoHolder = new FolderInfoHolder();
        folderInfoHolder.name = name;
        return mFolders.indexOf(folderInfoHolder);
    }

    public void replaceAll(List<FolderInfoHolder> folders) {
        mFolders.clear();
        mFolders.addAll(folders);
        mCacheFragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        NewMessageListFragment fragment = null;

        if (position < mCacheFragments.size()) {
            fragment = mCacheFragments.get(position);
        }

        if (fragment == null) {
            FolderInfoHolder folderInfoHolder = mFolders.get(position);

            LocalSearch localSearch;
            // That fixed name selects a flagged-message search instead of a single-folder one;
            // both kinds are then limited to this account.
            if (TextUtils.equals(folderInfoHolder.name, "K9Mail-FLAGGED")) {
                localSearch = LocalSearch.newFlaggedSearch();
            } else {
                localSearch = new LocalSearch(folderInfoHolder.name);
                localSearch.addAllowedFolder(folderInfoHolder.name);
            }

            localSearch.addAccountUuid(mAccount.getUuid());
            fragment = NewMessageListFragment.newInstance(localSearch);
            // Pads the cache with nulls so set can reach position: with 2 cached entries and
            // position 4, three nulls are added before the fragment is stored at index 4.
            while (mCacheFragments.size() <= position) {
                mCacheFragments.add(null);
            }

            mCacheFragments.set(position, fragment);
        }

        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id, so a folder keeps its fragment across
        // refreshes even when its position changes.
        return mFolders.get(position).name.hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        int position = getFolderIndex(((NewMessageListFragment) object).getFolderName(true));
        // POSITION_NONE tells the pager to remove the page of a folder no longer listed.
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public int getCount() {
        return mFolders.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Keeps the fragment the pager last made primary; it is null until the first call.
        mCurrentFragment = (NewMessageListFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Nullable
    public NewMessageListFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The dropdown adapter, when attached, is refreshed together with the pager.
        if (mMessageDropdownAdapter != null) {
            mMessageDropdownAdapter.notifyDataSetChanged();
        }
    }
}

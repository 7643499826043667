package com.drarezo.mail.adapter;

import android.support.annotation.MenuRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.drarezo.mail.fragment.NewMessageListFragment;
import com.drarezo.mail.fragment.SearchAdviseFragment;
import com.drarezo.mail.search.LocalSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the search screen, one page per item of a menu: a message list page (whose search
 * the screen builds for the item's id) or, for the advice tabs before an option is chosen, the
 * advice page. setup() replaces the pages.
 */
public class SearchViewPagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentActivity mActivity;
    private final String mAccountUuid;
    private final List<MenuItem> mItems = new ArrayList<>();
    private boolean mShowAdvice;
    private Fragment mCurrentFragment;

    public SearchViewPagerAdapter(FragmentActivity activity, String accountUuid) {
        super(activity.getSupportFragmentManager());
        mActivity = activity;
        mAccountUuid = accountUuid;
    }

    /** Pages for the menu's items; advice menus start on the advice page. */
    public void setup(@MenuRes int menuRes) {
        setup(menuRes, false);
    }

    /** Pages for the menu's items; with optionChosen, advice tabs show their message list. */
    public void setup(@MenuRes int menuRes, boolean optionChosen) {
        PopupMenu popup = new PopupMenu(mActivity, new View(mActivity));
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());
        Menu menu = popup.getMenu();
        mItems.clear();
        for (int i = 0; i < menu.size(); i++) {
            mItems.add(menu.getItem(i));
        }
        mShowAdvice = menuRes == com.drarezo.mail.R.menu.message_search_advise_tab && !optionChosen;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (mShowAdvice) {
            return SearchAdviseFragment.newInstance();
        }
        LocalSearch search = new LocalSearch(null);
        search.addAccountUuid(mAccountUuid);
        search.setManualSearch(true);
        NewMessageListFragment fragment = NewMessageListFragment.newInstance(search);
        fragment.setPosition(mItems.get(position).getItemId());
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mItems.get(position).getTitle();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentFragment = (Fragment) object;
    }

    /** The shown message list page, or null when the advice page is shown. */
    public NewMessageListFragment getCurrentFragment() {
        return mCurrentFragment instanceof NewMessageListFragment ? (NewMessageListFragment) mCurrentFragment : null;
    }
}

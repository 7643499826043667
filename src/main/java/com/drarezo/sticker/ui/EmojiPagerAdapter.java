/*
 * Feeds a ViewPager with emoji pages first, then with the pages of each sticker package, and keeps
 * a TabLayout and a CirclePageIndicator in step with it. mPageRange maps each tab index to the
 * page index where that tab's pages end, exclusive. Key 0 holds the emoji page count, and key i+1
 * adds package i's page count. getTabPosition and getPagePosition convert between pages and tabs
 * through this map, so setPackageList must run before pages past the emoji block are requested. A
 * package with no stickers gets a download fragment, and when that finishes the package list is
 * rebuilt and every page is refreshed.
 */
package com.drarezo.sticker.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.sticker.R;
import com.drarezo.sticker.emojicon.Normal;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;

import java.util.List;

public class EmojiPagerAdapter extends FragmentPagerAdapter {

    private List<StickerPackage> mPackageList;

    private Context mContext;

    private StickerAdapter.OnItemClickListener mOnItemClickListener;

    private ArrayMap<Integer, List<Sticker>> mStickerListMap;

    /**
     * For example, with 3 emoji pages and packages of 2 and 1 pages, the map is {0:3, 1:5, 2:6}.
     */
    private SparseIntArray mPageRange;

    private int customStickerPageCount;

    private int mChildCount;

    public EmojiPagerAdapter(StickerFragment fragment) {
        super(fragment.getChildFragmentManager());
        mContext = fragment.getContext();
        mStickerListMap = new ArrayMap<>();
        mPageRange = new SparseIntArray();
        mPageRange.put(0, getEmojiPageCount());
    }

    public void setPackageList(List<StickerPackage> packageList) {
        // The count and sticker map are reset so that calling this again, as the download callback
        // does, does not add to old totals.
        customStickerPageCount = 0;
        mStickerListMap.clear();
        mPackageList = packageList;
        for (int i = 0; i < mPackageList.size(); i++) {
            StickerPackage stickerPackage = mPackageList.get(i);
            if (stickerPackage.getStickerList() != null) {
                mStickerListMap.put(stickerPackage.getId(), stickerPackage.getStickerList());
            }
            customStickerPageCount += stickerPackage.getStickerPageCount();
            // Each entry builds on the previous tab's end, so tabs must be filled in order
            // starting from key 0.
            mPageRange.put(i + 1, mPageRange.get(i) + stickerPackage.getStickerPageCount());
        }
    }

    @Override
    public int getCount() {
        return getEmojiPageCount() + customStickerPageCount;
    }

    private int getEmojiPageCount() {
        // Integer division plus one: 45 emoji entries give 2 + 1 = 3 pages of up to 20.
        return Normal.DATA.size() / 20 + 1;
    }

    private int getTabCount() {
        return (mPackageList == null ? 0 : mPackageList.size()) + 1;
    }

    @Override
    public Fragment getItem(int position) {
        if (position < getEmojiPageCount()) {
            return StickerPageFragment.newInstance(7, Normal.DATA.subList(position * 20, Math.min(Normal.DATA.size(), (position + 1) * 20)), mOnItemClickListener);
        } else {
            // The tab index minus one is the package index, because tab 0 is the emoji tab.
            int index = getTabPosition(position) - 1;
            StickerPackage stickerPackage = mPackageList.get(index);
            if (stickerPackage.getStickerCount() == 0) {
                return StickerDownloadFragment.newInstance(stickerPackage, new StickerDownloadFragment.OnDownloadFinishListener() {

                    @Override
                    public void onFinished() {
                        // Rebuilding from the same list picks up the new sticker and page counts
                        // after the download.
                        setPackageList(mPackageList);
                        notifyDataSetChanged();
                    }
                });
            } else {
                // mPageRange.get(index) is where this package's pages start; with the map above,
                // page 4 gives offset 4 - 3 = 1, which covers stickers 8 to 15.
                int offset = position - mPageRange.get(index);
                List<Sticker> pageStickers = stickerPackage.getStickerList().subList(offset * 8, Math.min(stickerPackage.getStickerCount(), (offset + 1) * 8));
                return StickerPageFragment.newInstance(4, pageStickers, mOnItemClickListener);
            }
        }
    }

    private int getPagePosition(int tabPosition) {
        // Returns the first page of a tab: tab 2 starts at mPageRange.get(1), which is 5 in the
        // example above.
        return tabPosition > 0 ? mPageRange.get(tabPosition - 1) : 0;
    }

    private int getTabPosition(int pagePosition) {
        for (int i = 0, n = mPageRange.size(); i < n; i++) {
            // Walks the ends in key order and returns the first tab whose end lies past the page;
            // page 4 stops at end 5 and returns tab 1.
            if (pagePosition < mPageRange.get(i)) {
                return mPageRange.keyAt(i);
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        if (position < getEmojiPageCount()) {
            return position;
        }
        int index = getTabPosition(position) - 1;
        StickerPackage stickerPackage = mPackageList.get(index);
        // Including the sticker count makes the id change once a package's stickers arrive, so
        // FragmentPagerAdapter, which tags fragments by item id, creates a new page instead of
        // reusing the download fragment.
        return stickerPackage.getStickerCount() + 100000 * position;
    }

    @Override
    public void notifyDataSetChanged() {
        // The current count sets how many following getItemPosition calls answer POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    // After a data change, report every current page as gone so they are all rebuilt
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void setupTabLayout(final ViewPager pager, final TabLayout tabLayout, final CirclePageIndicator indicator) {
        // Old tabs and listeners are removed first so repeated calls do not stack duplicate
        // listeners.
        tabLayout.removeAllTabs();
        pager.clearOnPageChangeListeners();
        tabLayout.clearOnTabSelectedListeners();
        for (int i = 0, n = getTabCount(); i < n; i++) {
            tabLayout.addTab(setTabView(tabLayout, tabLayout.newTab(), i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving the pager only when its page belongs to another tab stops a tab selected
                // by a swipe from jumping back to that tab's first page.
                int tabPosition = getTabPosition(pager.getCurrentItem());
                if (tabPosition != tab.getPosition()) {
                    pager.setCurrentItem(getPagePosition(tab.getPosition()), false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int tabPosition = getTabPosition(position);
                // Selecting the tab here fires onTabSelected, which then finds the page already in
                // that tab and does nothing.
                if (tabLayout.getSelectedTabPosition() != tabPosition) {
                    if (tabPosition < tabLayout.getTabCount()) {
                        TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
                        if (tab != null) {
                            tab.select();
                        }
                    }
                }
                // For tab 0 the key -1 is absent, and SparseIntArray returns 0 for it; other tabs
                // pass their page count and the page where they start.
                indicator.setPageCount((tabPosition == 0 ? getEmojiPageCount() : mPackageList.get(tabPosition - 1).getStickerPageCount()), mPageRange.get(tabPosition - 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicator.setViewPager(pager);
        indicator.setPageCount(getEmojiPageCount(), 0);
    }

    private TabLayout.Tab setTabView(TabLayout tabLayout, TabLayout.Tab tab, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_sticker_tab, tabLayout, false);
        tab.setCustomView(v);
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        // Tab 0 keeps the icon from the inflated layout; package tabs load the package's small
        // picture, with a placeholder.
        if (position > 0) {
            Glide.with(tabLayout.getContext()).asBitmap().load(mPackageList.get(position - 1).getSmallPicUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.ic_emoji_people_light))
                    .into(icon);
        }
        return tab;
    }

    public void setOnItemClickListener(StickerAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}

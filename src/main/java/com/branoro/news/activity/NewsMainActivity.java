/*
 * Hosts a three-page news pager driven by a radio-button tab bar, with a search action that opens
 * NewsSearchActivity. onCreate binds the views, picks the title string, builds the fragment list
 * behind a FragmentPagerAdapter, and links the pager and the tabs both ways. Swiping checks the
 * radio button at the same child index, and checking a button moves the pager and enlarges that
 * button's text. The current pager index is sent to the search screen as its "type", so the tab
 * order, the fragment order and the search screen's type switch must stay aligned.
 */
package com.branoro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.activity.BaseActivity;
import com.branoro.news.R;
import com.branoro.news.fragment.InNewsFragment;
import com.branoro.news.fragment.OutNewsFragment;
import com.branoro.news.fragment.RecommendFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsMainActivity extends BaseActivity {

    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.rb_recommend)
    RadioButton rb_recommend;
    @BindView(R.id.rb_innews)
    RadioButton rb_innews;
    @BindView(R.id.rb_outnews)
    RadioButton rb_outnews;
    @BindView(R.id.rb_notice)
    RadioButton rb_notice;
    @BindView(R.id.vp_container)
    ViewPager vp_container;

    /**
     * List order fixes the pager index: 0 is recommended, 1 is inner news and 2 is outer news.
     */
    List<Fragment> mFragments;
    FragmentPagerAdapter mAdapter;
    RecommendFragment recommendFragment;
    InNewsFragment inNewsFragment;
    OutNewsFragment outNewsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_main);
        ButterKnife.bind(this);
        // getIdentifier returns 0 when no string with that name exists in this package, so a
        // "news_title" string wins if present and "title" is looked up only when it is missing.
        int stringID = getResources().getIdentifier("news_title", "string", getPackageName());
        if(stringID == 0){
            stringID = getResources().getIdentifier("title", "string", getPackageName());
        }
        getCustomActionBar().setTitle(getString(stringID));
        mFragments = new ArrayList<>();
        recommendFragment = new RecommendFragment();
        inNewsFragment = new InNewsFragment();
        outNewsFragment = new OutNewsFragment();

        mFragments.add(recommendFragment);
        mFragments.add(inNewsFragment);
        mFragments.add(outNewsFragment);

        // The adapter returns the same fragment instances held in mFragments instead of creating
        // new ones for each position.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        vp_container.setAdapter(mAdapter);
        // The limit is above the page count, so every page stays alive once created and switching
        // tabs does not rebuild fragment views.
        vp_container.setOffscreenPageLimit(4);
        vp_container.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Uses the page index as a child index in the radio group, so the buttons must be the
            // group's direct children in page order. Checking the button fires the group listener
            // below, which then sets the pager to the page already shown, and that has no effect.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton)rg.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The checked tab gets 20 sp text and the others 18 sp. For example, checking rb_outnews
        // smooth-scrolls the pager to page 2 and sets only that button to 20.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_recommend) {
                    vp_container.setCurrentItem(0,true);
                    rb_recommend.setTextSize(20);
                    rb_innews.setTextSize(18);
                    rb_outnews.setTextSize(18);
                    rb_notice.setTextSize(18);
                } else if (checkedId == R.id.rb_innews) {
                    vp_container.setCurrentItem(1,true);
                    rb_recommend.setTextSize(18);
                    rb_innews.setTextSize(20);
                    rb_outnews.setTextSize(18);
                    rb_notice.setTextSize(18);
                }else if (checkedId == R.id.rb_outnews) {
                    vp_container.setCurrentItem(2,true);
                    rb_recommend.setTextSize(18);
                    rb_innews.setTextSize(18);
                    rb_outnews.setTextSize(20);
                    rb_notice.setTextSize(18);
                }else if (checkedId == R.id.rb_notice) {
                    vp_container.setCurrentItem(3,true);
                    rb_recommend.setTextSize(18);
                    rb_innews.setTextSize(18);
                    rb_outnews.setTextSize(18);
                    rb_notice.setTextSize(20);
                }
            }
        });

        // GONE removes the inner-news button from the tab layout for packages whose name contains
        // this string. The inner-news page itself stays in the pager.
        if(getPackageName().contains("com.branoro.connect.out")){
            rb_innews.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.news_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(NewsMainActivity.this, NewsSearchActivity.class);
            // Passes the visible page index as "type". NewsSearchActivity maps 0 to news items,
            // and 1 and 2 to its IC and EN search types.
            intent.putExtra("type",vp_container.getCurrentItem());
            startActivity(intent);
        }
        // The base class still receives every item selection, and its return value is what this
        // method returns.
        return super.onOptionsItemSelected(item);
    }

}

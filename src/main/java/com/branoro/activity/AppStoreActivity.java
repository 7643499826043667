/*
 * Shows app store pages in a ViewPager fed by an AppPagerAdapter. The tab strip is linked to the
 * pager, but its parent view is hidden, so no tabs are visible while the pager still works.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.adapter.AppPagerAdapter;
import com.branoro.receiver.ConnectionChangeReceiver;
import com.branoro.wrap.R;

public class AppStoreActivity extends McBaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(com.branoro.connect.R.id.view_pager)
    ViewPager mViewPager;
    AppPagerAdapter mPagerAdapter;

    public static void start(Context context){
        Intent intent = new Intent(context, AppStoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_app_store);
        ButterKnife.bind(this);
        afterViews();
    }

    @SuppressWarnings("ConstantConditions")
    private void afterViews() {
        getCustomActionBar().setTitle(getString(com.branoro.connect.R.string.appstore));
        getCustomActionBar().showBottomLine(true);
        mPagerAdapter = new AppPagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        ((View)mTabLayout.getParent()).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches this activity to the shared connection-change observer on every resume, so the
        // attach runs again each time the screen comes back to the front.
        ConnectionChangeReceiver.Observer.getInstance().attach(this);
    }
}

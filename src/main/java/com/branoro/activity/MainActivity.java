package com.branoro.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.branoro.bean.SplashAdBean;
import com.branoro.connect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen after login: a tab bar over a pager of the app's tab fragments. Extra "from"
 * (MainFromType) tells where it was opened from. It fetches the splash adverts for the next start.
 */
public class MainActivity extends McBaseActivity {

    private final List<Fragment> tabs = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.main_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(pager);
        new SplashAdBean(this).updateHomeInfo();
    }

    /** Logging out closes the main screen and opens the login screen. */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(com.branoro.map.sdk.event.LogoutEvent event) {
        LoginActivity.intent(this).flags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }
}

package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.branoro.fragment.ContactGroupFragment;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SplashAdBean;
import com.branoro.bean.ToastBean;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.map.sdk.event.LogoutEvent;
import com.branoro.map.sdk.event.MdEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen after login: a tab bar over a pager of the app's tab fragments. Extra "from"
 * (MainFromType) tells where it was opened from. It fetches the splash adverts for the next start.
 * A logout or a kick by the IM server leads back to the login screen; a new language redraws it.
 */
public class MainActivity extends McBaseActivity {

    private final List<Fragment> tabs = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Tabs (title from the fragment's own strings), in this order, as their files join the build:
        // messages: MessageFragment (waits on ChatActivity and SearchActivity, which SessionMessageFragment starts)
        // contacts: ContactGroupFragment (the contacts area)
        // found: FoundFragment
        // me: MeFragment2 (waits on the screens its rows start: settings, favourites, feedback, wallet, mail)
        tabs.add(new com.branoro.fragment.MessageFragment());
        titles.add(getString(R.string.session_tab_message));
        tabs.add(new ContactGroupFragment());
        titles.add(getString(R.string.mc_home_contact));
        // after a recreate the pager adapter reuses the fragment it restored under its own tag
        Fragment restoredFound = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + tabs.size());
        final com.branoro.fragment.FoundFragment found = restoredFound instanceof com.branoro.fragment.FoundFragment
                ? (com.branoro.fragment.FoundFragment) restoredFound : new com.branoro.fragment.FoundFragment();
        tabs.add(found);
        titles.add(getString(com.branoro.wrap.R.string.found));
        tabs.add(new com.branoro.fragment.MeFragment2());
        titles.add(getString(R.string.main_tab_me));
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
        // the discover menu of the found tab, as the MAM server sets it for this user
        com.branoro.map.sdk.MapSDK.provideMapRestClient(this).getFindSetting()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new com.branoro.map.sdk.rest.result.MapObserver<com.drarezo.http.result.Result<com.branoro.map.sdk.rest.result.FindSetting>>() {
                    @Override
                    public void onSuccess(com.drarezo.http.result.Result<com.branoro.map.sdk.rest.result.FindSetting> result) throws Exception {
                        if (result.isSuccess() && result.getData() != null) {
                            found.update(result.getData());
                            EventBus.getDefault().post(new com.branoro.event.RefreshFoundCountEvent(result.getData().getFindMenuList()));
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        com.branoro.common.sdk.log.MLog.e(e);
                    }
                });
        Organization.getInstance(this).syncOrganization(false);
        SessionBean.getInstance();
        // the new-message settings stored for this user
        com.branoro.bean.SettingBean.getInstance().reloadClientCache();
    }

    private void toLogin() {
        LoginActivity.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        toLogin();
    }

    /** Logged in on another device: the IM server closed this session. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AuthEvent event) {
        if (event.getAuthType() == AuthType.KICKED) {
            EventBus.getDefault().removeStickyEvent(event);
            if (!TextUtils.isEmpty(event.getKickedReason())) {
                ToastBean.getInstance().showToast(event.getKickedReason());
            }
            toLogin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshLanguageEvent event) {
        recreate();
    }
}

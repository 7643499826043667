/*
 * Drives the app's start-up screens under Robolectric, checking which activity each one starts
 * next. Each test resets and starts StandIns, then seeds ConfigBean and the login state as it
 * needs. It then builds SplashActivity or GuidePageActivity. splashRoutesTo is the shared step
 * that builds a splash and waits for its next started intent. saveLogin writes the same values a
 * successful login would. The splash's route follows the stored sys_version_code and the saved
 * login: with no code stored it goes to the guide, with the current build stored it goes to
 * LoginActivity, and with a saved login as well it goes to MainActivity.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.branoro.ConnectApplication;
import com.branoro.StandIns;
import com.branoro.bean.ConfigBean;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.connect.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.type.MainFromType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: Application, splash and its routing, guide pages. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Reset runs before start, and both run before every test, so each test starts StandIns
        // afresh rather than carrying on the previous test's state.
        StandIns.reset();
        StandIns.start();
    }

    /**
     * The splash picks its route asynchronously, so the next started intent is polled through
     * StandIns.await instead of read once.
     */
    private Intent splashRoutesTo() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Screen SplashActivity: " + StandIns.visibleTexts(splash));
        // A one-element array lets the lambda hand the found intent out, since a lambda may only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        assertTrue(StandIns.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        return next[0];
    }

    /** What a successful login leaves behind. */
    private static void saveLogin() {
        // The tests below treat lastUid together with the sys_last_login_uid and user_password
        // pair as a saved login. The password is stored through MdCipher.encryptString rather than
        // as typed.
        ConnectApplication.getInstance().lastUid = "alice";
        ConfigBean.getInstance().config("sys_last_login_uid", "alice");
        ConfigBean.getInstance().config("user_password", AlgorithmUtil.MdCipher.encryptString("alice123"));
    }

    @Test
    public void appStartsAndFirstLaunchShowsGuide() throws Exception {
        // Checks that ConnectApplication.getInstance returns the very application object
        // Robolectric created for the test.
        assertSame(RuntimeEnvironment.getApplication(), ConnectApplication.getInstance());
        Intent next = splashRoutesTo();
        // With no sys_version_code stored, the splash routes to the guide and records
        // URL.APP_BUILD as the version code. That is why the other splash tests store it first.
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(URL.APP_BUILD, ConfigBean.getInstance().getInt("sys_version_code"));
    }

    @Test
    public void splashOpensLoginWithoutSavedUser() throws Exception {
        // Storing the current build as the version code lets the splash pass over the guide and
        // decide by the saved login instead.
        ConfigBean.getInstance().config("sys_version_code", URL.APP_BUILD);
        Intent next = splashRoutesTo();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("Screen LoginActivity: " + StandIns.visibleTexts(
                Robolectric.buildActivity(LoginActivity.class, next).setup().get()));
    }

    @Test
    public void splashLogsSavedUserInAgainAndOpensMain() throws Exception {
        ConfigBean.getInstance().config("sys_version_code", URL.APP_BUILD);
        saveLogin();
        Intent next = splashRoutesTo();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The from extra marks MainActivity as reached from the splash. awaitImLogin then waits
        // for the IM login made with the saved credentials.
        assertEquals(MainFromType.SPLASH, next.getSerializableExtra("from"));
        assertTrue(StandIns.awaitImLogin());
    }

    @Test
    public void mainScreenFetchesTheSplashAdThatTheNextStartShowsAndOpens() throws Exception {
        ConfigBean.getInstance().config("sys_version_code", URL.APP_BUILD);
        ModuleBean.getInstance(RuntimeEnvironment.getApplication()).pwdLogin("alice", "alice123");
        // The test waits for MapSDK's access token before building MainActivity, so the main
        // screen starts already logged in.
        assertTrue(StandIns.await(() -> MapSDK.getAccessToken() != null));
        Robolectric.buildActivity(MainActivity.class).setup();
        final SharedPreferences ads = RuntimeEnvironment.getApplication().getSharedPreferences("ad_pref", 0);
        // The main screen's ad fetch is taken as finished once current_ad_link appears in the
        // ad_pref preferences.
        assertTrue(StandIns.await(() -> ads.contains("current_ad_link")));

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ImageView ad = splash.findViewById(R.id.ad_iv);
        // A second splash built after that fetch shows the ad in ad_iv. It counts as shown only
        // once it is visible and has a drawable, hence the wait.
        assertTrue(StandIns.await(() -> ad.getVisibility() == View.VISIBLE && ad.getDrawable() != null));
        // Tapping the ad starts WebActivity with the stored link as its url extra.
        ad.performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/welcome", web.getStringExtra("url"));
    }

    @Test
    public void guidePagesEndAtLoginOrMain() throws Exception {
        Intent intent = GuidePageActivity.intent(RuntimeEnvironment.getApplication()).from("splash").get();
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        View start = guide.findViewById(R.id.guide_button);
        // The start button stays hidden until the last page. Selecting pages 1 to count-1 in turn,
        // e.g. pages 1 and 2 for three pages, leaves the pager on the last one.
        assertEquals(View.GONE, start.getVisibility());
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
        }
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Having started LoginActivity, the guide is finishing, so it is not left behind on the
        // back stack.
        assertTrue(guide.isFinishing());

        saveLogin();
        // The same intent builds a fresh guide after saveLogin. Its skip button now leads to
        // MainActivity tagged GUIDE, so the guide's target follows the saved login.
        ActivityController<GuidePageActivity> again = Robolectric.buildActivity(GuidePageActivity.class, intent).setup();
        again.get().findViewById(R.id.guide_skip).performClick();
        Intent main = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainFromType.GUIDE, main.getSerializableExtra("from"));
    }
}

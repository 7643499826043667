/*
 * Checks that the app's analytics calls reach the analytics server. The splash start, a failed and
 * a successful login, a logout and a page action each arrive as recorded events with the expected
 * topic and JSON fields. setUp empties the server's event list before each test.
 */
package com.branoro.mideacountlysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.activity.LoginActivity;
import com.branoro.activity.SplashActivity;
import com.branoro.connect.R;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.stub.analytics.AnalyticsStandInServer.Event;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Analytics: the app's start points Countly at the analytics server, which gets the events. */
@RunWith(RobolectricTestRunner.class)
public class CountlyTest {

    /**
     * The analytics server's own list, appended as events arrive; clearing it in setUp and
     * mid-test keeps each await looking only at new events.
     */
    private List<Event> events;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        events = StandIns.analytics.getEvents();
        events.clear();
    }

    /** The first app_base_action event of the action type, or null. */
    private org.json.JSONObject baseAction(String type) throws Exception {
        // Scans in arrival order and returns the earliest match. With two logins in one test only
        // the first would be found, hence the clear before the second login.
        for (Event event : events) {
            if ("app_base_action".equals(event.topic) && type.equals(event.json.getString("action_type"))) {
                return event.json;
            }
        }
        return null;
    }

    @Test
    public void appStartAndLoginResultsReachTheAnalyticsServer() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(StandIns.await(() -> baseAction("startup") != null));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_username_et)).setText("alice");
        ((TextView) login.findViewById(R.id.login_password_et)).setText("wrong-password");
        login.findViewById(R.id.login).performClick();
        assertTrue(StandIns.await(() -> baseAction("login") != null));
        // A wrong password still produces a login event, carrying the failure result string.
        assertEquals("失败", baseAction("login").getString("action_result"));

        events.clear();
        // Drops the sticky AuthEvent left by the failed attempt; EventBus would otherwise hand it
        // to subscribers that register later.
        EventBus.getDefault().removeStickyEvent(AuthEvent.class);
        StandIns.login("alice", "alice123");
        assertTrue(StandIns.await(() -> baseAction("login") != null));
        assertEquals("成功", baseAction("login").getString("action_result"));
        assertEquals("alice", baseAction("login").getString("user_account"));
    }

    @Test
    public void logoutAndPageActionsReachTheAnalyticsServer() throws Exception {
        // initUser sets the user fields the next events carry; the first argument becomes
        // user_account.
        Countly.sharedInstance().initUser("alice", "Sales", "Manager", "staff", "D1", "Alice Chen");
        Countly.sharedInstance().logout();
        // Exactly one event is expected, the logout, since setUp emptied the list.
        assertTrue(StandIns.await(() -> events.size() == 1));
        Event logout = events.get(0);
        assertEquals("app_base_action", logout.topic);
        assertEquals("logout", logout.json.getString("action_type"));
        assertEquals("alice", logout.json.getString("user_account"));
        assertEquals("connect", logout.json.getString("app_key"));

        Countly.sharedInstance().h5Action("{\"page_name\":\"news\",\"app_key\":\"module\"}");
        assertTrue(StandIns.await(() -> events.size() == 2));
        Event page = events.get(1);
        assertEquals("user_custom_action", page.topic);
        assertEquals("news", page.json.getString("page_name"));
        assertEquals("module", page.json.getString("app_key"));
        // Sent after the logout, so the page action must carry no user_account.
        assertFalse("the logout cleared the user", page.json.has("user_account"));
    }
}

package com.branoro.mideacountlysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branoro.StandIns;
import com.branoro.stub.analytics.AnalyticsStandInServer.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Analytics: the app's start points Countly at the analytics server, which gets the events. */
@RunWith(RobolectricTestRunner.class)
public class CountlyTest {

    private List<Event> events;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        events = StandIns.analytics.getEvents();
        events.clear();
    }

    @Test
    public void logoutAndPageActionsReachTheAnalyticsServer() throws Exception {
        Countly.sharedInstance().initUser("alice", "Sales", "Manager", "staff", "D1", "Alice Chen");
        Countly.sharedInstance().logout();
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
        assertFalse("the logout cleared the user", page.json.has("user_account"));
    }
}

package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branoro.StandIns;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.map.sdk.event.LogoutEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's own events: logout and a kick by the IM server lead back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    private static void assertOpensLogin(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutAndKickLeadBackToLogin() throws Exception {
        Intent toMain = StandIns.login("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        EventBus.getDefault().post(new LogoutEvent());
        assertOpensLogin(main);

        MainActivity again = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // what the IM layer posts when the server sends auth/kick
        MIMClient.getManager(EventManager.class).postAuthKickedEvent("server", "logged in on another device", "10001");
        assertTrue(StandIns.await(() -> again.isFinishing()));
        assertOpensLogin(again);
        assertEquals("logged in on another device", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks how MainActivity and the IM client react to events that end a session, and what the
 * Discover and Me tabs show. A second IM login through ImPeer makes the server kick this device,
 * and a LogoutEvent on the EventBus logs out; assertOpensLogin checks that both start
 * LoginActivity on a cleared task and finish the main screen. A kick built by hand and handled on
 * a channel that is not the current connection must leave the session logged in. withText finds
 * views by their text so that tab rows can be clicked.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.network.IMResponse;
import com.branoro.im.sdk.network.IMSocketClient;
import com.branoro.im.sdk.network.ResponseHandler;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.im.sdk.utils.MsgUtil;
import com.branoro.map.sdk.event.LogoutEvent;

import io.netty.channel.embedded.EmbeddedChannel;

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

    /**
     * getNextStartedActivity removes the intent from the queue, so call this once per expected
     * navigation.
     */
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
        // The kick only applies to an IM session that is logged in, so the test waits for the
        // login first.
        assertTrue(StandIns.awaitImLogin());
        // alice signs in on another device, so the IM server kicks this one
        try (ImPeer elsewhere = new ImPeer("alice", "alice123")) {
            // The wait runs inside the try, so the second session is still open while the kick
            // reaches this device; the peer is closed after that.
            assertTrue(StandIns.await(main::isFinishing));
        }
        assertOpensLogin(main);
        assertEquals("logged in on another device", ShadowToast.getTextOfLatestToast());

        // Reuses the original main intent; the logout is then checked on this new screen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        EventBus.getDefault().post(new LogoutEvent());
        assertOpensLogin(again);
    }

    @Test
    public void aKickOnAConnectionThatALoginReplacedLeavesTheNewSessionUp() throws Exception {
        StandIns.login("alice", "alice123");
        assertTrue(StandIns.awaitImLogin());
        // Built with sid "auth", cid "kick" and a reason map, so it is handled as a kick.
        BaseInfo<Object> kick = new BaseInfo<>();
        kick.setSid("auth");
        kick.setCid("kick");
        kick.setData(java.util.Collections.singletonMap("reason", "logged in on another device"));
        // read on the old connection, which the login's own connection replaced
        EmbeddedChannel replaced = new EmbeddedChannel(new io.netty.channel.ChannelHandlerAdapter());
        // The message is turned into bytes and wrapped in an IMResponse, then handed to
        // ResponseHandler together with that unrelated context.
        MIMClient.getManager(ResponseHandler.class).handleResult(new IMResponse(MsgUtil.assembleRequestBytes(kick)),
                replaced.pipeline().firstContext());
        // State still LOGIN_SUCCESS and socket still connected means the kick on the replaced
        // connection was ignored.
        assertEquals(AuthType.LOGIN_SUCCESS, MIMClient.getState());
        assertTrue(MIMClient.getManager(IMSocketClient.class).isConnected());
    }

    /**
     * Depth-first search that checks root itself before its children, so it also matches TextView
     * subclasses such as Button; returns the first match or null.
     */
    private static android.view.View withText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void foundAndMeTabsShowTheServersMenuAndTheMeRows() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        android.support.v4.view.ViewPager pager = main.findViewById(com.branoro.connect.R.id.main_pager);
        java.util.List<String> titles = new java.util.ArrayList<>();
        // Titles are collected so that tabs are selected by title rather than by position.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertTrue(titles.containsAll(java.util.Arrays.asList("Discover", "Me")));

        pager.setCurrentItem(titles.indexOf("Discover"));
        // The Discover rows come from the server, so the test waits until all three are visible.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(main).containsAll(java.util.Arrays.asList("News", "Schedule", "Courses"))));

        pager.setCurrentItem(titles.indexOf("Me"));
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(main).containsAll(
                java.util.Arrays.asList("My favourites", "Feedback", "Settings"))));
        android.view.View settings = withText(main.getWindow().getDecorView(), "Settings");
        ((android.view.View) settings.getParent()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void discoverRowsOpenTheNativeScheduleAndNews() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        StandIns.showTab(main, "Discover");
        // The row appears after loading, and withText returns null until it does, so the test
        // waits first.
        assertTrue(StandIns.await(() -> withText(main.getWindow().getDecorView(), "Schedule") != null));
        ((android.view.View) withText(main.getWindow().getDecorView(), "Schedule").getParent()).performClick();
        // Schedule is opened by an implicit action, the package name plus ".ScheduleActivity",
        // while News below is checked by its explicit class name.
        assertEquals(main.getPackageName() + ".ScheduleActivity", shadowOf(main).getNextStartedActivity().getAction());
        ((android.view.View) withText(main.getWindow().getDecorView(), "News").getParent()).performClick();
        assertEquals("com.branoro.news.activity.NewsMainActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

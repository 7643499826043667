/*
 * Seeds one session and one message for alice, clears the history from the settings screen, and
 * checks both the stored data and the EventBus events that follow. The test object subscribes
 * itself only after seeding. posted therefore holds just the events the clear produces, in
 * delivery order: a SessionChangeEvent, then a RefreshHomeUnreadEvent.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.events.RefreshHomeUnreadEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Clearing the chat history empties the local sessions and messages and tells the lists. */
@RunWith(RobolectricTestRunner.class)
public class ClearHistoryTest {

    /**
     * Events delivered to this object, in arrival order; the assertions read them by position.
     */
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(SessionChangeEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void onEvent(RefreshHomeUnreadEvent event) {
        posted.add(event);
    }

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.login("alice", "alice123");
    }

    @Test
    public void clearChatHistoryEmptiesSessionsAndMessages() throws Exception {
        // The session goes straight into the DAO and the message through MessageManager, both
        // under sid alice,bob, so there is data to clear.
        IMSession session = new IMSession();
        session.setSid("alice,bob");
        session.setUid("bob");
        session.setName("Bob");
        session.setLast(System.currentTimeMillis());
        IMSQLiteOpenHelper.getHelper().getSessionDao().create(session);
        IMMessage message = new IMMessage();
        message.setMid("m-1");
        message.setSId("alice,bob");
        message.setBody("see you at nine");
        MIMClient.getManager(MessageManager.class).createOrUpdate(message);
        // Before clearing, the last-uid string is bob followed by a semicolon and the body is
        // counted once; afterwards the string is empty and the count zero.
        assertEquals("bob;", MIMClient.getManager(SessionManager.class).getLastUidString());
        assertEquals(1, MIMClient.getManager(MessageManager.class).countByBody("see you at nine"));
        // Registered only now, so events posted while seeding are not recorded.
        EventBus.getDefault().register(this);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_clear_ll).performClick();
        // The clear is confirmed through SettingTest.confirm before any event is awaited.
        SettingTest.confirm(settings);
        assertTrue(StandIns.await(() -> posted.size() == 2));
        // The session event must be flagged only-main, and the unread refresh must carry a count
        // of zero.
        assertTrue(((SessionChangeEvent) posted.get(0)).isOnlyMain());
        assertEquals(0, ((RefreshHomeUnreadEvent) posted.get(1)).getCount());
        assertEquals(settings.getString(R.string.success_setting_clear), ShadowToast.getTextOfLatestToast());
        assertEquals("", MIMClient.getManager(SessionManager.class).getLastUidString());
        assertEquals(0, MIMClient.getManager(MessageManager.class).countByBody("see you at nine"));
    }
}

package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SettingBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SettingManager;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The group assistant: teams the user keeps there are listed by AidActivity, not in the main list. */
@RunWith(RobolectricTestRunner.class)
public class AidActivityTest {

    /**
     * One-element holder so the subscriber can hand the team to lambdas and the test body; it
     * stays null until a TeamCreatedEvent arrives, and JUnit builds a fresh test object, and so a
     * fresh holder, for each test.
     */
    private final TeamInfo[] created = new TeamInfo[1];

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread; a later TeamCreatedEvent
     * overwrites the team kept from an earlier one.
     */
    @Subscribe
    public void onEvent(TeamCreatedEvent event) {
        created[0] = event.getData();
    }

    /**
     * Depth-first search, children in index order, for the first TextView whose whole text equals
     * the given one; unlike visibleTexts it ignores visibility, and it returns null when nothing
     * matches.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The team's message setting "in the group assistant", as the IM server hands it back. */
    private static void keepInAssistant(String teamId) {
        // The cache maps the team id to CacheInfo.AID_TYPE; it is saved through SettingManager and
        // SettingBean then reloads its client cache, so both hold the assistant setting before the
        // session list is built.
        CacheInfo cache = new CacheInfo();
        HashMap<String, String> groups = new HashMap<>();
        groups.put(teamId, CacheInfo.AID_TYPE);
        cache.setGroup_id(groups);
        MIMClient.getManager(SettingManager.class).saveCacheInfo(cache);
        SettingBean.getInstance().reloadClientCache();
    }

    private static JsonObject teamText(String teamId, String body) {
        JsonObject msg = new JsonObject();
        msg.addProperty("toId", teamId);
        msg.addProperty("sId", teamId);
        msg.addProperty("scene", "team_g");
        msg.addProperty("type", 1);
        msg.addProperty("subType", 1);
        msg.addProperty("body", body);
        return msg;
    }

    @Test
    public void groupAssistantCollectsItsTeamsAndOpeningItClearsTheirUnreadCount() throws Exception {
        StandIns.login("bob", "bob123");
        EventBus.getDefault().register(this);
        UserIdentifierInfo carol = UserIdentifierInfo.ConstantPool.obtain("carol", null, "Carol Wang");
        // Bob creates a team with carol through the IM client; the resulting TeamCreatedEvent
        // fills created through onEvent.
        MIMClient.getManager(GroupChatManager.class).createGroup(Collections.singletonList(carol), "", "bob", "Night shift");
        assertTrue(StandIns.await(() -> created[0] != null));
        keepInAssistant(created[0].getTeam_id());
        ActivityController<FragmentActivity> host = StandIns.showSessionList();
        StandIns.im().sendAs("carol", teamText(created[0].getTeam_id(), "Who takes Friday?"));
        String aidName = host.get().getString(R.string.session_group_aid);
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).contains("Who takes Friday?")));
        List<String> texts = StandIns.visibleTexts(host.get());
        // The preview must come right after the assistant's name in the collected texts: with the
        // name at index 3, the message must sit at index 4, so it shows in the assistant's row.
        assertEquals(texts.toString(), texts.indexOf(aidName) + 1, texts.indexOf("Who takes Friday?"));
        // The team kept in the assistant gets no row of its own in the main list.
        assertFalse(texts.toString(), texts.contains("Night shift"));

        ((View) viewWithText(host.get().getWindow().getDecorView(), aidName).getParent().getParent()).performClick();
        // The click above went to the grandparent of the name's TextView, the whole row, which is
        // expected to start AidActivity.
        Intent aid = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(AidActivity.class.getName(), aid.getComponent().getClassName());
        // getIntExtra falls back to 0, so an intent with no type extra fails here rather than
        // passing.
        assertEquals(1, aid.getIntExtra(AidActivity.EXTRA_TYPE, 0));
        final AidActivity aidActivity = Robolectric.buildActivity(AidActivity.class, aid).setup().get();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(aidActivity).contains("Night shift")));
        assertTrue(StandIns.visibleTexts(aidActivity).contains(aidName));
        // Opening the assistant must zero the unread count of both the group_aid session and the
        // team's own session.
        assertTrue(StandIns.await(() -> SessionBean.getInstance().querySession("group_aid").getUnread() == 0
                && SessionBean.getInstance().querySession(created[0].getTeam_id()).getUnread() == 0));
    }

    /** Two messages in a row to a team kept in the assistant: the assistant's row and the team's carry the newer. */
    @Test
    public void theAssistantAndItsTeamShowTheNewestOfTwoMessagesInARow() throws Exception {
        StandIns.login("alice", "alice123");
        // her teams as the login loads them come first: a team made before that load is known, not new
        assertTrue(StandIns.await(() -> EventBus.getDefault().getStickyEvent(TeamLoadedEvent.class) != null));
        // Registering only now means created holds the team bob creates next.
        EventBus.getDefault().register(this);
        StandIns.im().createTeamAs("bob", "Dock Crew", Collections.singletonList("alice"));
        assertTrue(StandIns.await(() -> created[0] != null));
        String teamId = created[0].getTeam_id();
        keepInAssistant(teamId);
        ActivityController<FragmentActivity> host = StandIns.showSessionList();
        StandIns.im().sendAs("bob", teamText(teamId, "Crane check moved to 07:30"));
        StandIns.im().sendAs("bob", teamText(teamId, "Bring the yard keys"));
        // querySession may return null until the first message has made the assistant's session,
        // hence the null check before the count; 2 means both messages were counted.
        assertTrue(StandIns.await(() -> SessionBean.getInstance().querySession("group_aid") != null
                && SessionBean.getInstance().querySession("group_aid").getUnread() == 2));
        // The row shows only the newer message, so the older text must be absent from the screen.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).contains("Bring the yard keys")));
        assertFalse(StandIns.visibleTexts(host.get()).contains("Crane check moved to 07:30"));

        // Opens AidActivity with the same type extra the row click produced in the first test.
        Intent aid = new Intent(host.get(), AidActivity.class).putExtra(AidActivity.EXTRA_TYPE, 1);
        AidActivity aidActivity = Robolectric.buildActivity(AidActivity.class, aid).setup().get();
        // The team's row in the assistant must carry its name and the newer message, not the older
        // one.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(aidActivity).containsAll(Arrays.asList("Dock Crew", "Bring the yard keys"))));
        assertFalse(StandIns.visibleTexts(aidActivity).contains("Crane check moved to 07:30"));
    }
}

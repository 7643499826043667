/*
 * Robolectric tests for the session list: messages and teams that StandIns.im() delivers must
 * become rows, and those rows must open chats. Tests log in through StandIns and either host the
 * list alone or go through MainActivity's messages tab. They then poll the visible texts, since
 * delivery and loading are asynchronous. Teams are created through GroupChatManager,
 * StandIns.im().createTeamAs or an ImPeer, and TeamListener catches TeamCreatedEvent to learn the
 * new team's id. Teams and the stored filter type are undone at the end of their tests, as they
 * outlive the reset.
 */
package com.branoro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.activity.MainActivity;
import com.branoro.commonui.widget.PullToRefreshRecyclerView2;
import com.branoro.connect.R;
import com.branoro.bean.SessionBean;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.SessionFilterType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The session list: messages that reach the user through the IM stand-in make its sessions. */
@RunWith(RobolectricTestRunner.class)
public class SessionListTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the state StandIns.reset leaves.
        StandIns.reset();
        StandIns.start();
    }

    /**
     * Builds a p2p text message with type 1 and subType 1 and no sId. Team tests override the
     * scene and add an sId afterwards.
     */
    private static JsonObject text(String to, String body) {
        JsonObject msg = new JsonObject();
        msg.addProperty("toId", to);
        msg.addProperty("scene", "p2p");
        msg.addProperty("type", 1);
        msg.addProperty("subType", 1);
        msg.addProperty("body", body);
        return msg;
    }

    @Test
    public void offlineAndLiveMessagesMakeSessionsThatOutliveARestart() throws Exception {
        // This is sent before carol logs in, so it reaches her as an offline message once she is
        // online.
        StandIns.im().sendAs("alice", text("carol", "Lunch at noon?"));
        StandIns.login("carol", "carol123");
        final ActivityController<FragmentActivity> host = StandIns.showSessionList();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).contains("Lunch at noon?")));
        List<String> texts = StandIns.visibleTexts(host.get());
        // The row shows the sender's display name and an unread count of 1; the whole visible list
        // is the failure message.
        assertTrue(texts.toString(), texts.contains("Alice Chen") && texts.contains("1"));

        StandIns.im().sendAs("alice", text("carol", "See you there"));
        StandIns.im().sendAs("bob", text("carol", "Report is ready"));
        // Two live messages arrive: alice's row must now count 2 unread, and a separate row must
        // appear for bob.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).contains("2")
                && StandIns.visibleTexts(host.get()).contains("Bob Li")));

        // a row opens its chat
        View title = null;
        RecyclerView rows = ((PullToRefreshRecyclerView2) host.get().findViewById(R.id.session_recycler)).getRefreshableView();
        // The last child showing alice's name wins. If none matches, title stays null and the
        // click below throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (StandIns.visibleTexts(rows.getChildAt(i)).contains("Alice Chen")) {
                title = rows.getChildAt(i).findViewById(R.id.item_content);
            }
        }
        title.performClick();
        Intent chat = shadowOf(host.get()).getNextStartedActivity();
        // The chat is opened through an implicit intent whose action is the package name plus
        // ".ChatActivity". For a p2p row, its sid extra is the peer's account.
        assertEquals(host.get().getPackageName() + ".ChatActivity", chat.getAction());
        assertEquals("alice", chat.getStringExtra("sid"));
        assertEquals("Alice Chen", chat.getStringExtra("name"));

        // The host is rebuilt from nothing, so both later messages must have been stored to show
        // again.
        host.pause().stop().destroy();
        final ActivityController<FragmentActivity> again = StandIns.showSessionList();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(again.get()).contains("See you there")
                && StandIns.visibleTexts(again.get()).contains("Report is ready")));
    }

    @Test
    public void aCreatedTeamIsHeldWithItsMembersAndItsSessionShowsTheTeamName() throws Exception {
        StandIns.login("bob", "bob123");
        final TeamInfo[] created = new TeamInfo[1];
        // The listener fills created[0] when TeamCreatedEvent is posted, which is how the test
        // learns the new team's id.
        EventBus.getDefault().register(new TeamListener(created));
        List<UserIdentifierInfo> members = new Gson().fromJson(
                "[{\"account\":\"alice\",\"name\":\"Alice Chen\"},{\"account\":\"carol\",\"name\":\"Carol Wang\"}]",
                new TypeToken<List<UserIdentifierInfo>>() {}.getType());
        // The member list names only alice and carol, yet the check below expects bob too: the
        // creator joins his own team.
        MIMClient.getManager(GroupChatManager.class).createGroup(members, "", "bob", "Project X");
        assertTrue(StandIns.await(() -> created[0] != null));
        assertEquals(new HashSet<>(Arrays.asList("bob", "alice", "carol")),
                StandIns.im().getTeamMembers(created[0].getTeam_id()));

        final ActivityController<FragmentActivity> host = StandIns.showSessionList();
        // The team's session appears under its name before any message is sent to it.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).contains("Project X")));
        JsonObject msg = text(created[0].getTeam_id(), "Kick-off at 10");
        msg.addProperty("scene", "team_g");
        // A team message needs the team scene, and its sId must be the team id instead of the p2p
        // form.
        msg.addProperty("sId", created[0].getTeam_id());
        StandIns.im().sendAs("alice", msg);
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).contains("Kick-off at 10")));
        List<String> texts = StandIns.visibleTexts(host.get());
        // The message text must come directly after the team name in the visible texts, so it is
        // shown on the team's own row.
        assertEquals(texts.toString(), texts.indexOf("Project X") + 1, texts.indexOf("Kick-off at 10"));
    }

    /** The first message of a team made while the user is online: its row carries the message, its chat the creation first. */
    @Test
    public void aNewTeamsFirstMessageIsItsLastAndFollowsTheCreation() throws Exception {
        StandIns.login("alice", "alice123");
        final ActivityController<FragmentActivity> host = StandIns.showSessionList();
        // The team id is read from the JsonObject that createTeamAs returns.
        String teamId = StandIns.im().createTeamAs("bob", "Yard Team", Arrays.asList("alice", "carol")).get("team_id").getAsString();
        JsonObject msg = text(teamId, "Gate 4 is closed");
        msg.addProperty("scene", "team_g");
        msg.addProperty("sId", teamId);
        StandIns.im().sendAs("bob", msg);
        // The row must show the team name with an unread count of 1, so the creation itself does
        // not count as unread.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).containsAll(Arrays.asList("Yard Team", "1"))));
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).contains("Gate 4 is closed")));
        List<IMMessage> chat = MIMClient.getManager(MessageManager.class).query(teamId, 10, 0);
        // query lists the newest entry first here: index 0 holds the message, and the oldest entry
        // is the creation, whose mid equals the team id.
        assertEquals("Gate 4 is closed", chat.get(0).getBody());
        assertEquals(teamId, chat.get(chat.size() - 1).getMid());
    }

    /** A team made while a member was offline: once he logs in, its session row and chat carry the team's name. */
    @Test
    public void anOfflineMembersTeamSessionIsNamedByTheTeamAfterLogin() throws Exception {
        // Disconnecting first keeps carol offline while alice creates the team and writes to it.
        MIMClient.disconnect();
        try (ImPeer alice = new ImPeer("alice", "alice123")) {
            alice.createTeam("Night crew", "carol");
            // The team id reaches the peer asynchronously, so it is awaited before it is read.
            assertTrue(StandIns.await(() -> alice.teamId("Night crew") != null));
            final String teamId = alice.teamId("Night crew");
            JsonObject msg = text(teamId, "Shift starts at ten");
            msg.addProperty("scene", "team_g");
            msg.addProperty("sId", teamId);
            StandIns.im().sendAs("alice", msg);

            MainActivity main = StandIns.loginToMain("carol", "carol123");
            StandIns.showTab(main, main.getString(R.string.session_tab_message));
            assertTrue(StandIns.await(() -> StandIns.visibleTexts(main).containsAll(Arrays.asList("Night crew", "Shift starts at ten"))));
            // The row must show the team's name, never its raw id in place of the name.
            assertFalse(StandIns.visibleTexts(main).contains(teamId));
            RecyclerView rows = ((PullToRefreshRecyclerView2) main.findViewById(R.id.session_recycler)).getRefreshableView();
            // The row showing the team name has its content view clicked to open the team's chat.
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (StandIns.visibleTexts(rows.getChildAt(i)).contains("Night crew")) {
                    rows.getChildAt(i).findViewById(R.id.item_content).performClick();
                }
            }
            assertEquals("Night crew", shadowOf(main).getNextStartedActivity().getStringExtra("name"));
            // the stand-ins live across tests: the group goes again
            alice.dismissTeam(teamId);
            assertTrue(StandIns.await(() -> StandIns.im().getTeamMembers(teamId) == null));
        } finally {
            // Disconnecting in finally leaves the IM client offline even when an assertion fails,
            // so the next test does not inherit carol's connection.
            MIMClient.disconnect();
        }
    }

    /** The choices of the messages tab's filter popup: what it stores and the list it then shows. */
    @Test
    public void filterTypesNarrowTheList() throws Exception {
        StandIns.login("bob", "bob123");
        final TeamInfo[] created = new TeamInfo[1];
        EventBus.getDefault().register(new TeamListener(created));
        // This team has no messages, while alice's p2p message below is unread, so each filter
        // should keep exactly one of the two rows.
        MIMClient.getManager(GroupChatManager.class).createGroup(Collections.singletonList(
                UserIdentifierInfo.ConstantPool.obtain("carol", null, "Carol Wang")), "", "bob", "Quiet team");
        StandIns.im().sendAs("alice", text("bob", "Ping"));
        final ActivityController<FragmentActivity> host = StandIns.showSessionList();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).containsAll(Arrays.asList("Quiet team", "Alice Chen"))));
        SessionFragment list = (SessionFragment) host.get().getSupportFragmentManager().findFragmentById(R.id.container_session);
        // The row at index 0 must be shown and the row at index 1 hidden: UNREAD keeps alice's
        // session and hides the team, and GROUP does the reverse.
        String[][] shown = {{"Alice Chen", "Quiet team"}, {"Quiet team", "Alice Chen"}};
        SessionFilterType[] types = {SessionFilterType.UNREAD, SessionFilterType.GROUP};
        for (int i = 0; i < types.length; i++) {
            SessionBean.getInstance().setSessionFilterType(types[i]);
            // The filter is read from SessionBean, so the list has to be refreshed by hand after
            // each change.
            list.refreshList(false);
            final String in = shown[i][0];
            final String out = shown[i][1];
            // The filter's name is the failure message, which tells which of the two cases broke.
            assertTrue(types[i].name(), StandIns.await(() -> StandIns.visibleTexts(host.get()).contains(in)
                    && !StandIns.visibleTexts(host.get()).contains(out)));
        }
        // The filter type is held in the SessionBean singleton, so it is set back to ALL or later
        // tests would see a narrowed list.
        SessionBean.getInstance().setSessionFilterType(SessionFilterType.ALL);
    }

    /** What hears TeamCreatedEvent (as the messages tab does, which then opens the team's chat). */
    public static class TeamListener {
        /**
         * A one-element array shared with the test, so that a write made in the handler is seen by
         * the test's polling lambda.
         */
        private final TeamInfo[] created;

        TeamListener(TeamInfo[] created) {
            this.created = created;
        }

        /**
         * With the default thread mode, EventBus runs this handler on the thread that posts the
         * event.
         */
        @Subscribe
        public void onEvent(TeamCreatedEvent event) {
            // Each event overwrites the slot, so it holds the most recently created team.
            created[0] = event.getData();
        }
    }
}

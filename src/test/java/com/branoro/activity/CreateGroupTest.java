package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.bean.SessionBean;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a group from the groups list: by contacts through the chooser, or by departments. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    /**
     * Live IM connection for bob, opened in setUp and closed in tearDown.
     */
    private ImPeer bob;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.login("alice", "alice123");
        bob = new ImPeer("bob", "bob123");
        bob.sendMessage(MIMClient.getManager(SidManager.class).getChatSid("alice", "bob"), "alice", 1, 1, "hi alice");
        // Waits until bob's message has made a session row. Without it the recent-chats list would
        // be empty and the single-row wait below would time out.
        assertTrue(StandIns.await(() -> !SessionBean.getInstance().queryForShow(0).isEmpty()));
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
    }

    @Test
    public void byContactsTheChosenMembersGetATeamThatTheListShows() throws Exception {
        GroupAndDiscussionActivity groups = Robolectric.buildActivity(GroupAndDiscussionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupAndDiscussionActivity.class)).setup().get();
        // loaded (the stand-in keeps teams of earlier tests)
        assertTrue(StandIns.await(() -> groups.findViewById(com.branoro.R.id.empty_layout).isShown() || groups.adapter.getCount() > 0));
        // The baseline is taken after loading, since teams left by earlier tests may already be
        // listed. The final wait compares against before + 1.
        final int before = groups.adapter.getCount();
        groups.onOptionsItemSelected(new RoboMenuItem(com.branoro.connect.R.id.action_create_group));
        Intent toCreate = shadowOf(groups).getNextStartedActivity();
        assertEquals("CONSTANTS", toCreate.getStringExtra("from"));
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, toCreate).setup().get();

        // by departments opens the department chooser
        create.findViewById(com.branoro.connect.R.id.group_by_department).performClick();
        // Reading this entry removes it from the shadow's queue, so the next call returns the
        // contact chooser's request rather than the department one.
        assertEquals(OrganizationDeptChooserActivity.class.getName(),
                shadowOf(create).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // by contacts: the chooser in multi mode, bob picked from the recent chats
        create.findViewById(com.branoro.connect.R.id.group_by_contact).performClick();
        Intent toChooser = shadowOf(create).getNextStartedActivityForResult().intent;
        // Built from a copy, so toChooser stays usable as the request intent passed to
        // receiveResult below.
        ContactChooserActivity chooser = Robolectric.buildActivity(ContactChooserActivity.class, new Intent(toChooser)).setup().get();
        chooser.findViewById(com.branoro.connect.R.id.contact_session_ll).performClick();
        assertTrue(StandIns.await(() -> chooser.findViewById(com.branoro.R.id.listView) != null
                && ((ListView) chooser.findViewById(com.branoro.R.id.listView)).getCount() == 1));
        ListView rows = (ListView) chooser.findViewById(com.branoro.R.id.listView);
        // Bob is the only row, so position 0 selects him.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        chooser.findViewById(com.exmidea.R.id.ok).performClick();
        // Robolectric does not route results between activities, so the chooser's result intent is
        // delivered to the create screen by hand. This is what lets it finish.
        shadowOf(create).receiveResult(toChooser, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertTrue(create.isFinishing());

        // the IM stand-in holds the team of alice and bob, and the list shows it under "created by me"
        assertTrue(StandIns.await(() -> groups.adapter.getCount() == before + 1));
        // the newest of her own groups: the list keeps the server's order within "created by me"
        com.branoro.im.sdk.model.TeamInfo created = null;
        // Keeps the last match rather than the first, so if several alice-owned teams of alice and
        // bob are listed, the one latest in list order wins.
        for (int i = 0; i < groups.adapter.getCount(); i++) {
            com.branoro.im.sdk.model.TeamInfo team = groups.adapter.getItem(i);
            if ("alice".equals(team.getOwner()) && new java.util.HashSet<>(Arrays.asList("alice", "bob")).equals(StandIns.im().getTeamMembers(team.getTeam_id()))) {
                created = team;
            }
        }
        assertTrue(created != null);
        // the stand-ins live across tests: the group goes again
        final String team = created.getTeam_id();
        MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).dismissTeam(team, "alice");
        assertTrue(StandIns.await(() -> StandIns.im().getTeamMembers(team) == null));
    }
}

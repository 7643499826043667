package com.branoro.activity;

import android.content.Intent;
import android.widget.Button;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.connect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining a group from its scanned QR code: the application, the owner's reject and pass. */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinTest {

    private ImPeer alice;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.login("bob", "bob123");
        StandIns.awaitImLogin();
        alice = new ImPeer("alice", "alice123");
    }

    @After
    public void tearDown() throws Exception {
        alice.close();
    }

    @Test
    public void appliesAndTheOwnersAnswerReachesTheApplicant() throws Exception {
        alice.createTeam("Join team", "carol");
        assertTrue(StandIns.await(() -> alice.teamId("Join team") != null));
        String teamId = alice.teamId("Join team");

        // opened as the scan of a group QR code opens it
        Intent scanned = new Intent().setClassName(RuntimeEnvironment.getApplication(), GroupJoinActivity.class.getName())
                .putExtra("sid", teamId);
        GroupJoinActivity join = Robolectric.buildActivity(GroupJoinActivity.class, scanned).setup().get();
        Button apply = join.findViewById(R.id.group_join_apply);
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(join).contains("Join team") && apply.isEnabled()));
        assertTrue(StandIns.visibleTexts(join).contains("2 members"));

        apply.performClick();
        assertTrue(StandIns.await(() -> join.getString(R.string.waiting).contentEquals(apply.getText())));
        assertTrue(StandIns.im().getApplicants(teamId).contains("bob"));

        // the owner turns it down: bob is told and may apply again
        alice.answerApply(teamId, "bob", false);
        assertTrue(StandIns.await(() -> join.getString(R.string.mc_admin_deny_join).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(apply.isEnabled());
        assertFalse(StandIns.im().getTeamMembers(teamId).contains("bob"));

        // the owner passes the second application: bob is a member and the group chat opens
        apply.performClick();
        assertTrue(StandIns.await(() -> StandIns.im().getApplicants(teamId).contains("bob")));
        alice.answerApply(teamId, "bob", true);
        assertTrue(StandIns.await(join::isFinishing));
        Intent chat = shadowOf(join).getNextStartedActivity();
        assertEquals(teamId, chat.getStringExtra("sid"));
        assertEquals("Join team", chat.getStringExtra("name"));
        assertTrue(StandIns.im().getTeamMembers(teamId).contains("bob"));
        // the stand-ins live across tests: the group goes again
        alice.dismissTeam(teamId);
        assertTrue(StandIns.await(() -> StandIns.im().getTeamMembers(teamId) == null));
    }
}

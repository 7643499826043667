/*
 * Tests ChooseContactGroupActivity, opened with an envelope type, a group jid and a quantity of 2
 * receivers. In two tests the member list is fed by posting GetUserListEvent on the EventBus; in
 * the third a real team created by an ImPeer is fetched from the server and stored. The tests
 * check the refusal of the logged-in user, the count shown on the confirm button, the result
 * Intent, the limit toast, closing on an empty group id, and that fetched members are listed and
 * stored.
 */
package com.branoro.luckymoney;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.commonui.event.GetUserListEvent;
import com.branoro.commonui.model.UserInfo;
import com.branoro.luckymoney.activity.ChooseContactGroupActivity;
import com.branoro.luckymoney.type.LMType;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Choosing the receivers of an envelope among a group's members. */
@RunWith(RobolectricTestRunner.class)
public class ChooseReceiversTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a reset server state with alice logged in, so alice is the user
        // the screen treats as itself.
        StandIns.reset();
        StandIns.start();
        assertNotNull(StandIns.login("alice", "alice123"));
    }

    private ChooseContactGroupActivity open(String jid, LMType type) {
        // quantity is the number of receivers to pick; with 2, the confirm button waits for two
        // choices.
        Intent intent = new Intent().putExtra("type", type).putExtra("jid", jid).putExtra("quantity", 2);
        // The component is set by package and class name so the activity is resolved as the app's
        // own.
        intent.setClassName("com.branoro.connect", ChooseContactGroupActivity.class.getName());
        return Robolectric.buildActivity(ChooseContactGroupActivity.class, intent).setup().get();
    }

    private static UserInfo user(String uid, String cn) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setCn(cn);
        return user;
    }

    /**
     * Clicks the grid child at a position, passing the position as the id too, then drains the
     * main looper so that toasts and button updates posted by the click are applied.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void membersListedAndQuantityHeld() throws Exception {
        // Direct type: the selection counter and the send button below are driven by the chosen
        // count.
        final ChooseContactGroupActivity choose = open("team-1", LMType.Direct);
        List<UserInfo> members = new ArrayList<>();
        members.add(user("alice", "Alice Chen"));
        members.add(user("bob", "Bob Li"));
        members.add(user("carol", "Carol Wu"));
        // Posting the member list stands in for a server fetch; the screen renders it once the
        // event is handled.
        EventBus.getDefault().post(new GetUserListEvent(members));
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(choose).contains("Carol Wu")));
        assertTrue(StandIns.visibleTexts(choose).containsAll(java.util.Arrays.asList("Alice Chen", "Bob Li")));

        GridView grid = ((PullToRefreshGridView) choose.findViewById(R.id.gv_members)).getRefreshableView();
        // Position 0 is alice, the logged-in user, who must be refused with a toast.
        tap(grid, 0);
        assertEquals(choose.getString(R.string.lm_tips_cannot_myself), ShadowToast.getTextOfLatestToast());
        // After one valid choice the button reads 1 of 2 and stays disabled.
        tap(grid, 1);
        Button sure = choose.findViewById(R.id.btn_sure);
        assertEquals(String.format(choose.getString(R.string.lm_tips_choose_ok), 1, 2), sure.getText().toString());
        assertTrue(!sure.isEnabled());
        // The second choice reaches the quantity of 2, so the button switches to the send label.
        tap(grid, 2);
        assertEquals(choose.getString(R.string.send), sure.getText().toString());

        sure.performClick();
        assertTrue(choose.isFinishing());
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("team-1", result.getStringExtra("jid"));
        // The chosen uids come back in tap order together with the group jid.
        assertArrayEquals(new String[]{"bob", "carol"}, result.getStringArrayExtra("jids"));
    }

    @Test
    public void emptyGroupIdClosesAndLimitToasts() throws Exception {
        // An empty group id makes the screen finish as soon as it is set up.
        assertTrue(open("", LMType.Common).isFinishing());

        final ChooseContactGroupActivity choose = open("team-1", LMType.Common);
        List<UserInfo> members = new ArrayList<>();
        members.add(user("alice", "Alice Chen"));
        members.add(user("bob", "Bob Li"));
        members.add(user("carol", "Carol Wu"));
        EventBus.getDefault().post(new GetUserListEvent(members));
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(choose).contains("Carol Wu")));
        GridView grid = ((PullToRefreshGridView) choose.findViewById(R.id.gv_members)).getRefreshableView();
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 2);
        // In Common type, three taps against a quantity of 2 end with the limit toast formatted
        // with 2.
        assertEquals(String.format(choose.getString(R.string.lm_tips_choose_limit), 2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGroupsMembersAreFetchedStoredAndListed() throws Exception {
        // try-with-resources closes bob's IM session even if an assertion fails.
        try (ImPeer bob = new ImPeer("bob", "bob123")) {
            // bob creates the team and adds alice and carol, so three members are expected, bob
            // included.
            bob.createTeam("Envelope team", "alice", "carol");
            assertTrue(StandIns.await(() -> bob.teamId("Envelope team") != null));
            String teamId = bob.teamId("Envelope team");
            GridView grid = ((PullToRefreshGridView) open(teamId, LMType.Common).findViewById(R.id.gv_members)).getRefreshableView();
            // The members arrive asynchronously from the server, so the test polls until the
            // adapter holds all three.
            assertTrue(StandIns.await(() -> grid.getAdapter().getCount() == 3));
            java.util.Set<String> listed = new java.util.HashSet<>();
            for (int i = 0; i < 3; i++) {
                listed.add(((UserInfo) grid.getAdapter().getItem(i)).getUid());
            }
            assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("alice", "bob", "carol")), listed);
            // the members are stored with their team
            assertEquals(3, com.branoro.im.sdk.database.dao.DaoFactory.getGroupMemberDao().query(teamId).size());
            // the stand-ins live across tests: the group goes again
            bob.dismissTeam(teamId);
            // Waits until the server no longer returns members for the dismissed team.
            assertTrue(StandIns.await(() -> StandIns.im().getTeamMembers(teamId) == null));
        }
    }
}

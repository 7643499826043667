/*
 * Exercises ContactChooserActivity three ways against the servers from StandIns, with bob as a
 * second client whose message to alice makes their chat a recent session. In multi mode the
 * chooser is started for a result from the schedule's share list. Choices gather in a strip, and
 * OK returns their uids, which the share list applies and the test then revokes. In single mode
 * the tapped chat receives a vCard message and the chooser finishes. On the group page the tapped
 * team's id is returned, and the team is dismissed again.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.bean.SessionBean;
import com.branoro.connect.R;
import com.branoro.fragment.GroupAndDiscussionChooseFragment;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.TeamLoadedEvent;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.schedule.activity.ShareUserListActivity;
import com.branoro.type.OrganizationActionType;
import com.branoro.widget.NestRadioGroup;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact chooser: multi mode for the schedule's share list, single mode sending a card, the group page. */
@RunWith(RobolectricTestRunner.class)
public class ContactChooserTest {

    /**
     * Opened in setUp after alice's login and closed in tearDown.
     */
    private ImPeer bob;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.login("alice", "alice123");
        // her teams as the login loads them come first, so that load can't answer after the group page's
        assertTrue(StandIns.await(() -> EventBus.getDefault().getStickyEvent(TeamLoadedEvent.class) != null));
        // Emptied before bob writes; the recent-chat lists below are expected to hold exactly one
        // row.
        StandIns.emptyImStore();
        bob = new ImPeer("bob", "bob123");
        // bob writes to alice: the chat with him becomes a recent session
        bob.sendMessage(MIMClient.getManager(SidManager.class).getChatSid("alice", "bob"), "alice", 1, 1, "hi alice");
        // queryForShow(0) turning non-empty shows the chat with bob has reached alice's recent
        // sessions before any chooser opens.
        assertTrue(StandIns.await(() -> !SessionBean.getInstance().queryForShow(0).isEmpty()));
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
    }

    /**
     * Returns null while no page with the list is shown, which is why the awaits check for null
     * first.
     */
    private static ListView rows(Activity chooser) {
        return (ListView) chooser.findViewById(com.branoro.R.id.listView);
    }

    @Test
    public void multiModeStripGrowsAndShrinksAndOkReturnsTheUids() throws Exception {
        ShareUserListActivity shares = Robolectric.buildActivity(ShareUserListActivity.class).setup().get();
        // Selecting the add item starts the chooser for a result, and resolving that intent checks
        // it names ContactChooserActivity.
        shares.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        Intent started = shadowOf(shares).getNextStartedActivityForResult().intent;
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
        assertEquals(ContactChooserActivity.class.getName(), target.activityInfo.name);
        // The chooser gets a copy, so the started intent handed back to receiveResult below is a
        // separate object.
        ContactChooserActivity chooser = Robolectric.buildActivity(ContactChooserActivity.class, new Intent(started)).setup().get();
        RecyclerView strip = (RecyclerView) chooser.findViewById(com.branoro.wrap.R.id.selected);
        View ok = chooser.findViewById(com.exmidea.R.id.ok);
        // Multi mode shows the confirm bar, with OK disabled until something is chosen.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.confirm_layout).getVisibility());
        assertFalse(ok.isEnabled());
        // the home page lists the ways to choose ("my computer" only when forwarding); recent chats opens
        assertEquals(View.GONE, chooser.findViewById(R.id.contact_computer_ll).getVisibility());
        chooser.findViewById(R.id.contact_session_ll).performClick();

        // the recent chat with bob is listed; a tap puts him in the strip, a tap on him there takes him out
        assertTrue(StandIns.await(() -> rows(chooser) != null && rows(chooser).getCount() == 1));
        // Clicking the first item, the chat with bob, adds him to the strip and enables OK.
        rows(chooser).performItemClick(rows(chooser).getChildAt(0), 0, 0);
        assertEquals(1, strip.getAdapter().getItemCount());
        assertTrue(ok.isEnabled());
        // The strip is measured and laid out by hand so its child views exist to be clicked.
        strip.measure(0, 0);
        strip.layout(0, 0, 400, 100);
        strip.getChildAt(0).performClick();
        assertEquals(0, strip.getAdapter().getItemCount());
        assertFalse(ok.isEnabled());

        // Bob is chosen again so that OK has something to return.
        rows(chooser).performItemClick(rows(chooser).getChildAt(0), 0, 0);
        ok.performClick();
        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertArrayEquals(new String[]{"bob"}, result.getStringArrayExtra("uids"));
        // Besides the plain uids, the identifier JSON carries bob as the account.
        assertTrue(result.getStringExtra("uids_identifier_json").contains("\"account\":\"bob\""));

        // the share list takes the result: the schedule stand-in now shares alice's calendar with bob
        shadowOf(shares).receiveResult(started, Activity.RESULT_OK, result);
        assertTrue(StandIns.await(() -> StandIns.schedule().sharesOf("alice").contains("bob")));
        // and cancels it again (the stand-ins live across tests)
        RecyclerView shareRows = ((PullToRefreshRecyclerView) shares.findViewById(R.id.refresh_layout)).getRefreshableView();
        // Waits for the share row to appear before its delete button is tapped.
        assertTrue(StandIns.await(() -> shareRows.getChildCount() == 1));
        shareRows.getChildAt(0).findViewById(R.id.delete).performClick();
        assertTrue(StandIns.await(() -> StandIns.schedule().sharesOf("alice").isEmpty()));
    }

    @Test
    public void singleModeSendsTheCardToTheTappedChat() throws Exception {
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // not from an activity.
        ContactChooserActivity.intent(RuntimeEnvironment.getApplication())
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .isChoonse(false)
                .actionType(OrganizationActionType.SHARE_TO_MEIXIN)
                .isSingle(true)
                .vCardStr("BEGIN:VCARD carol END:VCARD")
                .start();
        ContactChooserActivity chooser = Robolectric.buildActivity(ContactChooserActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Single mode hides the confirm bar and shows the forwarding text instead.
        assertEquals(View.GONE, chooser.findViewById(R.id.confirm_layout).getVisibility());
        assertTrue(StandIns.visibleTexts(chooser).contains(chooser.getString(R.string.contact_forwarding)));
        chooser.findViewById(R.id.contact_session_ll).performClick();

        assertTrue(StandIns.await(() -> rows(chooser) != null && rows(chooser).getCount() == 1));
        // In this mode one tap on the chat sends the card; OK plays no part.
        rows(chooser).performItemClick(rows(chooser).getChildAt(0), 0, 0);
        // the card reaches bob on the IM stand-in, and the chooser closes once it is sent
        assertTrue(StandIns.await(() -> {
            // Any message bob has received whose body holds the card text counts.
            for (JSONObject message : bob.messages()) {
                if (message.optString("body").contains("BEGIN:VCARD carol")) {
                    return true;
                }
            }
            return false;
        }));
        assertTrue(StandIns.await(chooser::isFinishing));
    }

    @Test
    public void groupPageListsTheUsersGroupsAndATapReturnsTheGroup() throws Exception {
        // Bob creates the team with alice in it, so it shows among alice's groups.
        bob.createTeam("Chooser team", "alice");
        assertTrue(StandIns.await(() -> bob.teamId("Chooser team") != null));
        // The intent comes from the builder's get, so nothing is started and the chooser is built
        // straight from it; changeFragment then swaps in the group page.
        ContactChooserActivity chooser = Robolectric.buildActivity(ContactChooserActivity.class,
                ContactChooserActivity.intent(RuntimeEnvironment.getApplication()).isChoonse(false).isSingle(true).get()).setup().get();
        chooser.changeFragment(GroupAndDiscussionChooseFragment.newInstance());
        // the group chats tab is on, its page lists alice's groups from the IM stand-in
        assertTrue(StandIns.await(() -> chooser.findViewById(R.id.tabs) != null
                && ((NestRadioGroup) chooser.findViewById(R.id.tabs)).getCheckedRadioButtonId() == R.id.tab_groupchat));
        // A one-element array lets the lambda record the row index. -1 means not found yet, and
        // with several teams of that name the last row wins.
        final int[] row = {-1};
        assertTrue(StandIns.await(() -> {
            ListView list = rows(chooser);
            // The list may be missing or still short at first, so the scan is repeated for as long
            // as await keeps testing it.
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if ("Chooser team".equals(((TeamInfo) list.getAdapter().getItem(i)).getName())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        }));
        // getView builds the row's view for that position, and the click goes to its rl_group_item
        // child.
        rows(chooser).getAdapter().getView(row[0], null, rows(chooser)).findViewById(R.id.rl_group_item).performClick();
        assertTrue(chooser.isFinishing());
        // The team's id must be the only uid returned.
        assertArrayEquals(new String[]{bob.teamId("Chooser team")}, shadowOf(chooser).getResultIntent().getStringArrayExtra("uids"));
        // the stand-ins live across tests: the group goes again
        bob.dismissTeam(bob.teamId("Chooser team"));
        // getTeamMembers returning null shows the IM server no longer knows the team.
        assertTrue(StandIns.await(() -> StandIns.im().getTeamMembers(bob.teamId("Chooser team")) == null));
    }
}

package com.branoro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.adapter.GroupListAdapter;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The groups list: created by me and joined, from the IM stand-in's teams; leave and dismiss. */
@RunWith(RobolectricTestRunner.class)
public class GroupAndDiscussionTest {

    /**
     * Second IM client, used to create the team alice joins, and closed after each test.
     */
    private ImPeer bob;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.login("alice", "alice123");
        bob = new ImPeer("bob", "bob123");
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
    }

    private static GroupListAdapter adapter(GroupAndDiscussionActivity groups) {
        return groups.adapter;
    }

    /**
     * Linear search by name that returns the first match or -1. A team from an earlier test with
     * the same name would resolve first.
     */
    private static int row(GroupAndDiscussionActivity groups, String name) {
        for (int i = 0; i < adapter(groups).getCount(); i++) {
            if (name.equals(adapter(groups).getItem(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    private static View rowView(GroupAndDiscussionActivity groups, int position) {
        StickyListHeadersListView list = (StickyListHeadersListView) groups.findViewById(com.branoro.R.id.listView);
        // Builds a fresh row view with the wrapped ListView as parent, rather than reading
        // on-screen children, so it works whatever is laid out.
        return adapter(groups).getView(position, null, list.getWrappedList());
    }

    private static String operate(GroupAndDiscussionActivity groups, int position) {
        // Text of the row's swipe action button, which differs for own and joined teams.
        return ((TextView) rowView(groups, position).findViewById(com.branoro.connect.R.id.tv_group_operate)).getText().toString();
    }

    @Test
    public void listsOwnAndJoinedGroupsAndLeavesOrDismissesThem() throws Exception {
        bob.createTeam("Bob team", "alice");
        MIMClient.getManager(GroupChatManager.class).createGroup(
                Collections.singletonList(UserIdentifierInfo.ConstantPool.obtain("bob", MIMClient.getAppKey(), "Bob Li")),
                "", "alice", "Alice team");
        Thread.sleep(300);

        // opened as the contacts tab opens it
        GroupAndDiscussionActivity groups = Robolectric.buildActivity(GroupAndDiscussionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupAndDiscussionActivity.class)).setup().get();
        assertTrue(StandIns.await(() -> row(groups, "Alice team") >= 0 && row(groups, "Bob team") >= 0));
        // "created by me" before "joined"
        final int own = row(groups, "Alice team");
        final int joined = row(groups, "Bob team");
        assertTrue(own < joined);
        // Header id 0 is the "created by me" section and 1 is "joined".
        assertEquals(0, adapter(groups).getHeaderId(own));
        assertEquals(1, adapter(groups).getHeaderId(joined));
        // the swipe button: dismiss for her own group, leave for the joined one
        assertEquals(groups.getString(com.branoro.connect.R.string.group_destroy), operate(groups, own));
        assertEquals(groups.getString(com.branoro.connect.R.string.group_quiet), operate(groups, joined));

        // a row opens the group chat
        rowView(groups, own).findViewById(com.branoro.connect.R.id.rl_group_item).performClick();
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals("Alice team", chat.getStringExtra("name"));

        // leaving bob's team: alice is no member of it any more
        String bobTeam = adapter(groups).getItem(joined).getTeam_id();
        // On a joined row the swipe button leaves the team instead of dismissing it.
        rowView(groups, joined).findViewById(com.branoro.connect.R.id.del_layout).performClick();
        assertTrue(StandIns.await(() -> row(groups, "Bob team") == -1));
        assertFalse(StandIns.im().getTeamMembers(bobTeam).contains("alice"));

        // dismissing her own: the team is gone from the list and the stand-in
        String aliceTeam = adapter(groups).getItem(row(groups, "Alice team")).getTeam_id();
        // The position is looked up again because removing bob's team can shift the rows.
        rowView(groups, row(groups, "Alice team")).findViewById(com.branoro.connect.R.id.del_layout).performClick();
        assertTrue(StandIns.await(() -> row(groups, "Alice team") == -1));
        assertNull(StandIns.im().getTeamMembers(aliceTeam));
    }
}

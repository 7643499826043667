/*
 * Opens SearchActivity from MainActivity and checks its result list. The full search with its
 * category strip finds groups, chat records and people and starts the matching screens. The
 * single-category mode instead returns a picked person as the activity's result. setUp logs alice
 * in, waits until carol is in the local organisation data so people searches have rows, and
 * connects bob as a peer that tearDown closes. type sets the search field's text, and lists lays
 * out the results tall enough to expose their rows before reading their texts.
 */
package com.branoro.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.core.impl.Organization;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Global search from the messages tab (flag 69904): people, groups and chat records. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private ImPeer bob;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        main = StandIns.loginToMain("alice", "alice123");
        // People are searched in the local organisation data, so carol must be stored there before
        // either test types a name.
        assertTrue(StandIns.await(() -> !Organization.getInstance(main).getUsersByIds("carol").isEmpty()));
        bob = new ImPeer("bob", "bob123");
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
    }

    private static RecyclerView results(SearchActivity search) {
        return (RecyclerView) search.findViewById(com.branoro.connect.R.id.search_results);
    }

    /**
     * No submit is sent; the awaits after each call show that setting the text is enough to start
     * a search.
     */
    private static SearchActivity type(SearchActivity search, String word) {
        ((EditText) search.findViewById(com.branoro.R.id.search)).setText(word);
        return search;
    }

    private static boolean lists(SearchActivity search, String text) {
        RecyclerView list = results(search);
        list.measure(0, 0);
        // A 4000 px height leaves room for section headers and rows together, so later sections
        // are laid out and visible to the check.
        list.layout(0, 0, 480, 4000);
        return StandIns.visibleTexts(list).contains(text);
    }

    @Test
    public void findsPeopleGroupsAndChatRecordsAndOpensThem() throws Exception {
        bob.sendMessage(MIMClient.getManager(SidManager.class).getChatSid("alice", "bob"), "alice", 1, 1, "lunch at noon?");
        List<UserIdentifierInfo> members = Arrays.asList(UserIdentifierInfo.ConstantPool.obtain("bob", MIMClient.getAppKey(), "Bob Li"));
        // Both the message and the group name contain "unch", so one keyword below hits two
        // categories.
        MIMClient.getManager(GroupChatManager.class).createGroup(members, "", "alice", "Lunch club");
        // the search reads the store once the keyword is typed: the message and the group are there first
        assertTrue(StandIns.await(() -> MIMClient.getManager(MessageManager.class).countByBody("lunch at noon?") == 1
                && !IMSQLiteOpenHelper.getHelper().getDao(TeamInfo.class).queryForEq("name", "Lunch club").isEmpty()));

        SearchActivity.start(main, null, 69904, null);
        Intent started = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        // the category strip: people, groups, chat records, service numbers
        assertEquals(View.VISIBLE, search.findViewById(com.branoro.connect.R.id.search_category).getVisibility());
        assertTrue(StandIns.visibleTexts(search).containsAll(Arrays.asList("People", "Groups", "Chat records", "Service numbers")));

        // The keyword matches the group Lunch club and the message "lunch at noon?" but no person,
        // so the Groups and Chat records headers show and People does not.
        type(search, "unch");
        assertTrue(StandIns.await(() -> lists(search, "Lunch club") && lists(search, "lunch at noon?")));
        assertTrue(lists(search, "Groups") && lists(search, "Chat records"));
        assertFalse(lists(search, "People"));

        // a group opens its chat
        RecyclerView list = results(search);
        // Adapter position 1 is the group row here, as the opened chat's name confirms.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Lunch club", chat.getStringExtra("name"));
        // A group chat is opened with the same team id as both its uid and its sid.
        assertEquals(chat.getStringExtra("uid"), chat.getStringExtra("sid"));
        assertNotNull(StandIns.im().getTeamMembers(chat.getStringExtra("sid")));
        // the stand-ins live across tests: the group goes again at the end
        final String team = chat.getStringExtra("sid");

        // a person opens the card
        type(search, "Li");
        // "Li" matches Bob Li; his row opens the card through an action built from the package
        // name, with his uid as an extra.
        assertTrue(StandIns.await(() -> lists(search, "Bob Li")));
        results(search).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent card = shadowOf(search).getNextStartedActivity();
        assertEquals(search.getPackageName() + ".VCardActivity", card.getAction());
        assertEquals("bob", card.getStringExtra("uid"));

        // nothing found: the empty state
        type(search, "zzz");
        // "zzz" matches nothing in any category, so the empty layout is shown.
        assertTrue(StandIns.await(() -> search.findViewById(com.branoro.R.id.empty_layout).getVisibility() == View.VISIBLE));

        MIMClient.getManager(GroupChatManager.class).dismissTeam(team, "alice");
        // Waits until the team has no members, which confirms the dismissal has taken effect.
        assertTrue(StandIns.await(() -> StandIns.im().getTeamMembers(team) == null));
    }

    @Test
    public void singleCategoryForResultReturnsThePickedPerson() throws Exception {
        // the org tree's search in single-user mode (NewOrganizationFragment: 10002, flag 17)
        SearchActivity.startForResult(main, 10002, null, 17, null);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // In single-category mode the category strip is hidden.
        assertEquals(View.GONE, search.findViewById(com.branoro.connect.R.id.search_category).getVisibility());
        type(search, "Carol");
        assertTrue(StandIns.await(() -> lists(search, "Carol Wang")));
        results(search).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a person finishes the search and puts the uid in the result intent, instead of
        // opening the card.
        assertTrue(search.isFinishing());
        assertEquals("carol", shadowOf(search).getResultIntent().getStringExtra("uid"));
    }
}

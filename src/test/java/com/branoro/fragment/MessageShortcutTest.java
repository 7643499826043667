/*
 * Robolectric tests for the add button on MainActivity's messages tab. tapShortcut opens the
 * shortcut dialog, clicks the row carrying a label, and returns the intent that row started. The
 * second test drives the create-group flow through CreateGroupActivity and ContactChooserActivity.
 * It hands the chooser's result back by hand, waits for the messages tab to open the new team's
 * chat, then checks the team's members in StandIns.im(). The team is dismissed at the end because
 * it would otherwise survive into later tests.
 */
package com.branoro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.activity.CreateGroupActivity;
import com.branoro.activity.MainActivity;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SidManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

/** The messages tab's add button: its shortcut menu, and a group created from it. */
@RunWith(RobolectricTestRunner.class)
public class MessageShortcutTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the state StandIns.reset leaves.
        StandIns.reset();
        StandIns.start();
    }

    /** Opens the add button's menu on the messages tab and taps the row with the label. */
    private static Intent tapShortcut(MainActivity main, int label) throws Exception {
        // The tab is shown again on every call, so each shortcut tap starts from the messages tab
        // even after an earlier shortcut.
        StandIns.showTab(main, main.getString(R.string.session_tab_message));
        main.findViewById(R.id.btn_add).performClick();
        // The menu is a dialog, so the newest dialog Robolectric has seen is taken as the one the
        // button just opened.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The menu's rows live in the dialog's own window, so they are searched from its decor
        // view and not from main's hierarchy.
        View row = withText(menu.getWindow().getDecorView(), main.getString(label));
        assertNotNull(main.getString(label), row);
        row.performClick();
        // Tapping a row must also close the menu.
        assertTrue(!menu.isShowing());
        // Returns null if the row started nothing, in which case the callers' getComponent call
        // fails the test.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals the string.
     * Unlike the visibility-aware searches, it also matches hidden views. contentEquals compares
     * as a CharSequence, so styled text still matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void eachShortcutOpensItsScreen() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        Intent create = tapShortcut(main, R.string.shortcut_create_group);
        // The create-group shortcut also marks where it came from with the extra "from" set to
        // "MESSAGE". The scan and dialer rows only have to start their activities.
        assertEquals(CreateGroupActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("MESSAGE", create.getStringExtra("from"));
        assertEquals(com.branoro.brcode.activity.CaptureActivity.class.getName(),
                tapShortcut(main, R.string.shortcut_scan).getComponent().getClassName());
        assertEquals(com.branoro.activity.DialerActivity.class.getName(),
                tapShortcut(main, R.string.shortcut_dialer).getComponent().getClassName());
    }

    @Test
    public void createGroupFromTheMessagesTabMakesTheTeamAndOpensItsChat() throws Exception {
        // bob wrote to alice, so he is among her recent chats in the chooser
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        // try-with-resources closes bob's peer connection as soon as his one message is sent.
        try (ImPeer bob = new ImPeer("bob", "bob123")) {
            bob.sendMessage(MIMClient.getManager(SidManager.class).getChatSid("alice", "bob"), "alice", 1, 1, "hi alice");
        }
        // The chooser's recent-chats view can only list bob once alice's session list holds his
        // session, so that is awaited first.
        assertTrue(StandIns.await(() -> !com.branoro.bean.SessionBean.getInstance().queryForShow(0).isEmpty()));
        // CreateGroupActivity is built from the exact intent the shortcut started, so it keeps the
        // "from" extra that was checked in the first test.
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                tapShortcut(main, R.string.shortcut_create_group)).setup().get();

        create.findViewById(R.id.group_by_contact).performClick();
        // group_by_contact starts the chooser for a result; the recorded request intent is kept to
        // route the result back later.
        Intent toChooser = shadowOf(create).getNextStartedActivityForResult().intent;
        ContactChooserActivity chooser = Robolectric.buildActivity(ContactChooserActivity.class, new Intent(toChooser)).setup().get();
        // the home page's recent chats
        chooser.findViewById(com.branoro.R.id.contact_session_ll).performClick();
        // The list is created and filled asynchronously, so both its presence and a count of
        // exactly one row (bob's chat) are awaited.
        assertTrue(StandIns.await(() -> chooser.findViewById(com.branoro.R.id.listView) != null
                && ((ListView) chooser.findViewById(com.branoro.R.id.listView)).getCount() == 1));
        ListView rows = (ListView) chooser.findViewById(com.branoro.R.id.listView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Picking the first row and pressing ok sets the chooser's result intent, which is read
        // back below.
        chooser.findViewById(com.exmidea.R.id.ok).performClick();
        // CreateGroupActivity posts MessageCreateGroupEvent, which the messages tab turns into the team
        shadowOf(create).receiveResult(toChooser, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // After receiving the chooser's result, CreateGroupActivity must finish itself.
        assertTrue(create.isFinishing());

        // the new team's chat opens from the messages tab, and the IM stand-in holds alice and bob in it
        final Intent[] chat = new Intent[1];
        // Each poll consumes one started intent, so any other activity started before the chat is
        // skipped. The array carries the matching intent out of the lambda, which can only capture
        // effectively final locals.
        assertTrue(StandIns.await(() -> (chat[0] = shadowOf(main).getNextStartedActivity()) != null
                && ChatActivity.class.getName().equals(chat[0].getComponent().getClassName())));
        String team = chat[0].getStringExtra("sid");
        // The team id comes from the chat's "sid" extra. The team must hold exactly the creator
        // and the one chosen contact.
        assertEquals(new HashSet<>(Arrays.asList("alice", "bob")), StandIns.im().getTeamMembers(team));
        // the stand-ins live across tests: the group goes again
        MIMClient.getManager(GroupChatManager.class).dismissTeam(team, "alice");
        // The team counts as gone once StandIns.im() returns null for its members.
        assertTrue(StandIns.await(() -> StandIns.im().getTeamMembers(team) == null));
    }
}

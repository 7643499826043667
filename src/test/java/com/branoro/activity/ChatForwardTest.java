package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.bean.SessionBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Forward from a chat cell's long-press menu: the contact chooser picks who gets the message. */
@RunWith(RobolectricTestRunner.class)
public class ChatForwardTest {

    private ImPeer bob;
    private ImPeer carol;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.login("alice", "alice123");
        StandIns.emptyImStore();
        bob = new ImPeer("bob", "bob123");
        carol = new ImPeer("carol", "carol123");
        SidManager sids = MIMClient.getManager(SidManager.class);
        // Each peer sends one text into its chat session with alice. The await blocks until
        // alice's session list shows both, which is the count the chooser's recent-chat list must
        // later reach.
        carol.sendMessage(sids.getChatSid("alice", "carol"), "alice", 1, 1, "hi from carol");
        bob.sendMessage(sids.getChatSid("alice", "bob"), "alice", 1, 1, "pass this on");
        assertTrue(StandIns.await(() -> SessionBean.getInstance().queryForShow(0).size() == 2));
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
        carol.close();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string, or null
     * when none is found under root. A root that is itself a matching TextView is returned
     * directly.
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
    public void forwardOpensTheChooserAndTheChosenUserGetsTheMessage() throws Exception {
        // Starts the chat through its intent builder, then builds the activity from the intent
        // Robolectric recorded, so ChatActivity reads its sid, uid and name extras as a real
        // launch would pass them.
        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(MIMClient.getManager(SidManager.class).getChatSid("alice", "bob"))
                .uid("bob").name("Bob").start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        assertTrue(StandIns.await(() -> withText(list, "pass this on") != null));
        View cell = withText(list, "pass this on");
        // Climbs from the matched TextView up to the list's direct child, so the long click lands
        // on the row itself.
        while (cell.getParent() != list) {
            cell = (View) cell.getParent();
        }
        cell.performLongClick();
        // Runs queued main-looper tasks so the popup menu is showing before its content view is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View menu = com.branoro.widget.chatpopup.ChatPopupMenu.getInstance().getPopupListWindow().getContentView();
        // Measures and lays out the popup content at 1000 by 200. This gives its item views a size
        // before the forward item is found by text and clicked.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 200);
        withText(menu, chat.getString(R.string.chat_popup_forward)).performClick();

        // Resolving the started intent checks that forward leads to ContactChooserActivity,
        // whichever way the intent names its target.
        Intent toChooser = shadowOf(chat).getNextStartedActivity();
        assertEquals(ContactChooserActivity.class.getName(),
                toChooser.resolveActivity(chat.getPackageManager()).getClassName());
        ContactChooserActivity chooser = Robolectric.buildActivity(ContactChooserActivity.class, toChooser).setup().get();
        // the home page's recent chats
        chooser.findViewById(com.branoro.R.id.contact_session_ll).performClick();
        // Polls until the list view exists and holds both recent sessions.
        assertTrue(StandIns.await(() -> chooser.findViewById(com.branoro.R.id.listView) != null
                && ((ListView) chooser.findViewById(com.branoro.R.id.listView)).getCount() == 2));
        ListView rows = (ListView) chooser.findViewById(com.branoro.R.id.listView);
        // Clicks every row whose item matches carol's session. Bob's row is left unselected.
        for (int i = 0; i < rows.getCount(); i++) {
            // the session's name, or its user id while the name is not known
            if (java.util.Arrays.asList("Carol Wang", "carol").contains(rows.getItemAtPosition(i))) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        // Confirming the choice must finish the chooser.
        chooser.findViewById(com.exmidea.R.id.ok).performClick();
        assertTrue(chooser.isFinishing());

        // carol gets the text from alice; alice's copy is stored as forwarded
        assertTrue(StandIns.await(() -> {
            // The first carol message with the forwarded body decides the result: it must come
            // from alice. Until such a message arrives, the lambda returns false and await keeps
            // polling.
            for (JSONObject message : carol.messages()) {
                if ("pass this on".equals(message.optString("body"))) {
                    return "alice".equals(message.optString("fId"));
                }
            }
            return false;
        }));
        // Checks up to 50 stored messages in alice's chat with carol. The forwarded text must
        // carry the forward flag, and carol's own greeting must not.
        for (IMMessage sent : MIMClient.getManager(MessageManager.class)
                .query(MIMClient.getManager(SidManager.class).getChatSid("alice", "carol"), 50, 0)) {
            assertEquals("pass this on".equals(sent.getBody()) ? IMMessage.FLAG_FORWARD_MESSAGE : 0,
                    sent.getFlags() & IMMessage.FLAG_FORWARD_MESSAGE);
        }
    }
}

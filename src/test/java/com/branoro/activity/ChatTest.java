package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.branoro.ImPeer;
import com.branoro.StandIns;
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

import java.util.List;

/** The chat screen between alice (the app) and bob (a second client on the IM stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Bob's live client, opened in setUp and closed in tearDown.
     */
    private ImPeer bob;
    /**
     * Chat session queried by stored() and opened by openChat(). setUp derives it for alice and
     * bob, and the team tests overwrite it with their team's id.
     */
    private String sid;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        // Logs alice in and returns bob's connected client.
        bob = StandIns.loginAliceWithBob();
        sid = MIMClient.getManager(SidManager.class).getChatSid("alice", "bob");
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
    }

    /** Opens the chat as a colleague's card does. */
    private ChatActivity openChat() {
        // Passes the same extras a colleague's card passes, including rollback(2). The activity is
        // built from the intent Robolectric recorded, so those extras arrive as launched.
        ChatActivity.intent(org.robolectric.RuntimeEnvironment.getApplication()).sid(sid).uid("bob").rollback(2).name("Bob").start();
        return Robolectric.buildActivity(ChatActivity.class,
                org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    private List<IMMessage> stored() {
        // Returns up to 50 of the session's stored messages. Index 0 holds the newest one: after a
        // team's creation notice and a sent mention, get(0) is the mention.
        return MIMClient.getManager(MessageManager.class).query(sid, 50, 0);
    }

    /**
     * True when any message is a notice of type 3 with the given subtype. These tests use subtype
     * 1 for a read notice and 2 for a recall notice.
     */
    private static boolean hasNotice(List<JSONObject> messages, int subType) {
        for (JSONObject message : messages) {
            if (message.optInt("type") == 3 && message.optInt("subType") == subType) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openChatShowsHistoryNewestLastAndReadsIt() throws Exception {
        // Both messages arrive before the chat opens, so the screen must load them as history.
        bob.sendMessage(sid, "alice", 1, 1, "first from bob");
        bob.sendMessage(sid, "alice", 1, 1, "second from bob");
        assertTrue(StandIns.await(() -> stored().size() == 2));

        // opened as a session row opens it: by the action, with sid, name and uid
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Builds the intent a session row builds: the package's ChatActivity action, restricted to
        // this package. Resolving it proves the action maps to ChatActivity.
        android.content.Intent row = new android.content.Intent(app.getPackageName() + ".ChatActivity");
        row.setPackage(app.getPackageName());
        row.putExtra("sid", sid);
        row.putExtra("name", "Bob");
        row.putExtra("uid", "bob");
        assertEquals(ChatActivity.class.getName(), app.getPackageManager().resolveActivity(row, 0).activityInfo.name);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, row).setup().get();
        List<String> texts = StandIns.visibleTexts(chat);
        assertTrue(texts.contains("Bob"));
        // The indexes compare screen order. The >= 0 check is needed because if "first" were
        // missing, its -1 would still be less than the index of "second".
        assertTrue(texts.indexOf("first from bob") < texts.indexOf("second from bob"));
        assertTrue(texts.indexOf("first from bob") >= 0);
        // opening the chat reads the messages: stored as read, and bob gets the read notice
        assertEquals(1, stored().get(0).getIsLocalRead());
        // The read notice travels back to bob asynchronously, so it is polled for.
        assertTrue(StandIns.await(() -> hasNotice(bob.messages(), 1)));
    }

    @Test
    public void sendTextReachesBobAndShowsSentThenRead() throws Exception {
        ChatActivity chat = openChat();
        EditText input = chat.findViewById(R.id.edit_input_text);
        // Whitespace-only input must send and store nothing.
        input.setText("   ");
        chat.findViewById(R.id.button_send).performClick();
        assertTrue(stored().isEmpty());

        input.setText("hello bob");
        chat.findViewById(R.id.button_send).performClick();
        // A successful send clears the input.
        assertEquals("", input.getText().toString());
        assertTrue(StandIns.await(() -> bob.messages().size() == 1));
        assertEquals("hello bob", bob.messages().get(0).getString("body"));
        assertEquals("alice", bob.messages().get(0).getString("fId"));
        assertTrue(StandIns.await(() -> stored().get(0).getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS));
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains(chat.getString(R.string.msg_unread))));

        // bob reads it: his read notice turns the cell's state to read
        bob.sendMessage(sid, "alice", 3, 1, "{\"mids\":[\"" + stored().get(0).getMid() + "\"]}");
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains(chat.getString(R.string.has_read))));
        assertEquals("bob", stored().get(0).getReadIds());
    }

    @Test
    public void sendToUnknownUserShowsFailedState() throws Exception {
        sid = MIMClient.getManager(SidManager.class).getChatSid("alice", "nobody");
        ChatActivity.intent(org.robolectric.RuntimeEnvironment.getApplication()).sid(sid).uid("nobody").name("Nobody").start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(R.id.edit_input_text)).setText("anyone there?");
        chat.findViewById(R.id.button_send).performClick();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        assertTrue(StandIns.await(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.message_state).getVisibility() == View.VISIBLE));
        assertEquals(IMMessage.DeliveryState.MSG_SEND_FAILED, stored().get(0).getDeliveryStateType());
    }

    @Test
    public void messageArrivingWhileOpenIsShownAndRead() throws Exception {
        ChatActivity chat = openChat();
        // A message arriving while the chat is open is shown, stored as read, and answered with a
        // subtype 1 notice to bob.
        bob.sendMessage(sid, "alice", 1, 1, "are you there?");
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains("are you there?")));
        assertEquals(1, stored().get(0).getIsLocalRead());
        assertTrue(StandIns.await(() -> hasNotice(bob.messages(), 1)));
    }

    @Test
    public void messageRecalledBySenderIsReplacedByNotice() throws Exception {
        ChatActivity chat = openChat();
        bob.sendMessage(sid, "alice", 1, 1, "oops");
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains("oops")));
        // A subtype 2 message listing the mid is bob's recall. The cell's text gives way to the
        // notice naming bob.
        bob.sendMessage(sid, "alice", 3, 2, "{\"mids\":[\"" + stored().get(0).getMid() + "\"]}");
        String notice = chat.getString(R.string.chat_recall_notice_other, "bob");
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains(notice)));
        assertFalse(StandIns.visibleTexts(chat).contains("oops"));
    }

    /**
     * Depth-first search for the first TextView whose text equals the string, or null when none is
     * found under root.
     */
    private static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the cell showing the text and picks the menu item. */
    private void pickFromMenu(ChatActivity chat, String cellText, int item) throws Exception {
        RecyclerView list = chat.findViewById(R.id.chat_list);
        View cell = withText(list, cellText);
        // Climbs to the list's direct child, so the long click lands on the row rather than on its
        // text view.
        while (cell.getParent() != list) {
            cell = (View) cell.getParent();
        }
        cell.performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View menu = com.branoro.widget.chatpopup.ChatPopupMenu.getInstance().getPopupListWindow().getContentView();
        // Lays the popup content out at 1000 by 200 so its items can be found by text. The final
        // idle runs whatever the item click posts to the main looper.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 200);
        withText(menu, chat.getString(item)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressMenuCopiesDeletesAndRecalls() throws Exception {
        ChatActivity chat = openChat();
        EditText input = chat.findViewById(R.id.edit_input_text);
        // Sends three texts in turn, with a short sleep after each send.
        for (String text : new String[]{"keep me", "drop me", "take back"}) {
            input.setText(text);
            chat.findViewById(R.id.button_send).performClick();
            Thread.sleep(5);
        }
        // Waits until bob has all three and the newest stored copy reports success.
        assertTrue(StandIns.await(() -> bob.messages().size() == 3 && stored().get(0).getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS));

        pickFromMenu(chat, "keep me", R.string.chat_popup_copy);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Copy puts the cell's text on the system clipboard as the primary clip's first item.
        assertEquals("keep me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        pickFromMenu(chat, "drop me", R.string.chat_popup_delete);
        // Delete removes the cell and the stored copy, leaving two of the three stored.
        assertFalse(StandIns.visibleTexts(chat).contains("drop me"));
        assertEquals(2, stored().size());

        pickFromMenu(chat, "take back", R.string.chat_popup_recall);
        // Recalling her own message replaces alice's cell with her own-recall notice and sends bob
        // a subtype 2 notice.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains(chat.getString(R.string.chat_recall_notice_mine))));
        assertFalse(StandIns.visibleTexts(chat).contains("take back"));
        assertTrue(StandIns.await(() -> hasNotice(bob.messages(), 2)));
    }

    @Test
    public void recallOnlyOwnMessagesWithinTheTimeLimit() throws Exception {
        // canRecall is checked on bare messages. Alice's own message 10 s inside RECALL_TIME_LIMIT
        // passes, and one 1 s past the limit fails. Bob's message fails even when brand new, and
        // so does a fresh own message whose send failed.
        IMMessage own = new IMMessage();
        own.setFId("alice");
        own.setTimestamp(System.currentTimeMillis() - com.branoro.bean.ChatBean.RECALL_TIME_LIMIT + 10000);
        assertTrue(com.branoro.bean.ChatBean.getInstance().canRecall(own));
        own.setTimestamp(System.currentTimeMillis() - com.branoro.bean.ChatBean.RECALL_TIME_LIMIT - 1000);
        assertFalse(com.branoro.bean.ChatBean.getInstance().canRecall(own));
        IMMessage others = new IMMessage();
        others.setFId("bob");
        others.setTimestamp(System.currentTimeMillis());
        assertFalse(com.branoro.bean.ChatBean.getInstance().canRecall(others));
        own.setTimestamp(System.currentTimeMillis());
        own.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_FAILED.getState());
        assertFalse(com.branoro.bean.ChatBean.getInstance().canRecall(own));
    }

    private static void touch(ChatActivity chat, int action, View target) {
        // Dispatches a single-pointer event at the target's centre in window coordinates through
        // the activity. For example, a view at (100, 500) sized 200 by 80 is touched at (200,
        // 540). The event is recycled once dispatched.
        int[] at = new int[2];
        target.getLocationInWindow(at);
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, action,
                at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0);
        chat.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void holdToRecordSendsVoiceThatShowsItsLengthAndPlays() throws Exception {
        // RECORD_AUDIO is granted first so the record path can run without a permission request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = openChat();
        chat.findViewById(R.id.btn_record).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View press = chat.findViewById(R.id.view_press_speak);
        // The record button must bring up the press-to-speak view.
        assertTrue(chat.recordVisible());

        // too short: nothing is sent
        touch(chat, android.view.MotionEvent.ACTION_DOWN, press);
        // A press released at once is too short: 300 ms later nothing is stored.
        touch(chat, android.view.MotionEvent.ACTION_UP, press);
        Thread.sleep(300);
        assertTrue(stored().isEmpty());

        touch(chat, android.view.MotionEvent.ACTION_DOWN, press);
        // Holding for 1600 ms is what lets the sent duration reach the 1500 checked below.
        Thread.sleep(1600);
        // the device's recorder writes the file; under Robolectric the test does
        String path = MIMClient.getManager(com.branoro.im.sdk.manager.AudioManager.class).getAudioFilePath();
        // Writes a short AMR header into the path the audio manager reports, so a file exists when
        // the press ends.
        java.nio.file.Files.write(new java.io.File(path).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        touch(chat, android.view.MotionEvent.ACTION_UP, press);

        assertTrue(StandIns.await(() -> bob.messages().size() == 1));
        JSONObject voice = bob.messages().get(0);
        // The received message must have subtype 9, and its JSON body a duration of at least 1500.
        assertEquals(9, voice.getInt("subType"));
        assertTrue(new JSONObject(voice.getString("body")).getLong("duration") >= 1500);
        // The length label uses the duration rounded to whole seconds: 1600 gives 2, and 1400
        // would give 1.
        String length = chat.getString(R.string.chat_voice_length,
                Math.round(new JSONObject(voice.getString("body")).getLong("duration") / 1000.0));
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains(length)));

        // ShadowMediaPlayer needs media info registered for the path before it can play it. Here
        // that is a 1600 ms duration and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(path),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1600, 0));
        chat.findViewById(R.id.voice_layout).performClick();
        assertTrue(MIMClient.getManager(com.branoro.im.sdk.manager.AudioManager.class).isPlaying());
    }

    @Test
    public void mentionReplacesASelectionMadeBackwards() throws Exception {
        ChatActivity chat = openChat();
        EditText input = chat.findViewById(R.id.edit_input_text);
        input.setText("hi you");
        // Selection from 6 back to 3 covers "you" with start after end. The mention must still
        // replace that range, giving "hi @Bob ".
        input.setSelection(6, 3);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.branoro.events.AtUserEvent(sid, "bob", "Bob", null));
        assertEquals("hi @Bob ", input.getText().toString());
    }

    @Test
    public void mentionIsOneSpanDeletedWholeAndSentAsAtIds() throws Exception {
        // a team chat, opened as a new team's session opens it (uid and sid are the team id)
        sid = "team-chat";
        com.branoro.im.sdk.model.TeamInfo team = new com.branoro.im.sdk.model.TeamInfo();
        team.setTeam_id(sid);
        team.setName("Team");
        team.setOwner("bob");
        // Stores the team's creation notice, which the opened chat must show as the team created
        // by bob.
        MIMClient.getManager(MessageManager.class).createTeamMsg(team);
        ChatActivity.intent(org.robolectric.RuntimeEnvironment.getApplication()).uid(sid).name("Team").sid(sid).start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(StandIns.visibleTexts(chat).contains(chat.getString(R.string.chat_group_created_other, "bob", "Team")));
        EditText input = chat.findViewById(R.id.edit_input_text);
        input.setText("hi ");
        input.setSelection(3);
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.branoro.events.AtUserEvent(sid, "bob", "Bob", null));
        assertEquals("hi @Bob ", input.getText().toString());
        // The mention is one span. Deleting range 5 to 6 of "hi @Bob " (the "o") removes the whole
        // "@Bob", leaving "hi  ".
        assertEquals(1, input.getText().getSpans(0, input.length(), com.branoro.utils.RemindHandler.RemindDynamicDrawableSpan.class).length);

        input.getText().delete(5, 6);
        assertEquals("hi  ", input.getText().toString());

        input.setSelection(input.length());
        // A second mention, of carol, is added at the end and sent.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.branoro.events.AtUserEvent(sid, "carol", "Carol", null));
        chat.findViewById(R.id.button_send).performClick();
        // Two stored messages: the creation notice and the sent one. Only carol remains in atIds
        // because bob's span was deleted, and the stored scene is team_g.
        assertTrue(StandIns.await(() -> stored().size() == 2));
        assertEquals("carol", stored().get(0).getAtIds());
        assertEquals("team_g", stored().get(0).getScene());

        // a team message from bob that mentions alice is stored as mentioning her
        bob.sendMessage(sid, "alice", 1, 1, "@Alice look", "alice");
        assertTrue(StandIns.await(() -> stored().size() == 3));
        assertEquals("@Alice look", stored().get(0).getBody());
        assertEquals(1, stored().get(0).getIsAtMe());
    }

    @Test
    public void readStateOfAMentionOpensWhoHasRead() throws Exception {
        sid = "team-chat";
        // Stores a message directly in which alice mentioned bob and carol and only bob has read.
        // The cell should therefore show an unread count of 1.
        IMMessage sent = new IMMessage();
        sent.setMid("m-read-state");
        sent.setSId(sid);
        sent.setFId("alice");
        sent.setToId(sid);
        sent.setType(1);
        sent.setSubType(1);
        sent.setBody("meeting at 3");
        sent.setTimestamp(System.currentTimeMillis());
        sent.setVisible(1);
        sent.setAtIds("bob,carol");
        sent.setReadIds("bob");
        MIMClient.getManager(MessageManager.class).createOrUpdate(sent);

        ChatActivity.intent(org.robolectric.RuntimeEnvironment.getApplication()).uid(sid).name("Team").sid(sid).start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        String unread = String.format(chat.getString(R.string.unread_count), 1);
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains(unread)));
        // Clicking the count opens MessageReadStateActivity, which splits the mentioned users into
        // read and unread lists.
        withText(chat.findViewById(R.id.chat_list), unread).performClick();
        android.content.Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageReadStateActivity.class.getName(), next.getComponent().getClassName());
        MessageReadStateActivity readState = Robolectric.buildActivity(MessageReadStateActivity.class, next).setup().get();
        // bob under read, carol under unread
        android.widget.ListView read = readState.findViewById(R.id.read_state_read_list);
        android.widget.ListView notRead = readState.findViewById(R.id.read_state_unread_list);
        assertEquals(1, read.getAdapter().getCount());
        assertEquals("bob", ((com.branoro.im.sdk.model.UserIdentifierInfo) read.getAdapter().getItem(0)).getAccount());
        assertEquals(1, notRead.getAdapter().getCount());
        assertEquals("carol", ((com.branoro.im.sdk.model.UserIdentifierInfo) notRead.getAdapter().getItem(0)).getAccount());
        List<String> rows = StandIns.visibleTexts(readState);
        // The read section's label must appear above the unread one on screen.
        assertTrue(rows.indexOf(chat.getString(R.string.has_read)) < rows.indexOf(chat.getString(R.string.msg_unread)));
    }

    @Test
    public void atInATeamPicksAMemberWhoIsMentionedAndWhoseReadShows() throws Exception {
        bob.createTeam("Mention team", "alice", "carol");
        assertTrue(StandIns.await(() -> bob.teamId("Mention team") != null));
        sid = bob.teamId("Mention team");
        // the mention is named as the directory names her: alice's directory, synced as her main screen syncs it
        com.branoro.core.impl.Organization.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).syncOrganization(false);
        assertTrue(StandIns.await(() -> !"carol".equals(com.branoro.ConnectApplication.getInstance().getNickName("carol"))));
        // Carol connects only for this test. try-with-resources closes her client even if an
        // assertion fails.
        try (ImPeer carol = new ImPeer("carol", "carol123")) {
            ChatActivity.intent(org.robolectric.RuntimeEnvironment.getApplication()).uid(sid).name("Mention team").sid(sid).start();
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            EditText input = chat.findViewById(R.id.edit_input_text);
            input.setText("see ");
            input.setSelection(4);
            // Typing "@" into the input starts the member picker for a result.
            input.getText().insert(4, "@");
            // the picker lists the team's members; carol is picked
            android.content.Intent toPick = shadowOf(chat).getNextStartedActivityForResult().intent;
            com.branoro.luckymoney.activity.ChooseContactGroupActivity pick = Robolectric.buildActivity(
                    com.branoro.luckymoney.activity.ChooseContactGroupActivity.class, toPick).setup().get();
            android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) pick.findViewById(R.id.gv_members)).getRefreshableView();
            // Polls until the picker's grid holds all three team members, then clicks carol's.
            assertTrue(StandIns.await(() -> grid.getAdapter().getCount() == 3));
            for (int i = 0; i < 3; i++) {
                if ("carol".equals(((com.branoro.commonui.model.UserInfo) grid.getAdapter().getItem(i)).getUid())) {
                    grid.performItemClick(grid.getChildAt(i), i, i);
                }
            }
            pick.findViewById(R.id.btn_sure).performClick();
            // The picker's result code and intent are fed back to the chat by hand. The chat then
            // inserts the mention with carol's synced nickname, followed by a space.
            shadowOf(chat).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
            String mention = "@" + com.branoro.ConnectApplication.getInstance().getNickName("carol");
            assertEquals("see " + mention + " ", input.getText().toString());

            // carol gets the mention; alice's cell shows it unread until carol reads it
            chat.findViewById(R.id.button_send).performClick();
            assertTrue(StandIns.await(() -> carol.messages().size() == 1));
            assertEquals("carol", carol.messages().get(0).getString("atIds"));
            assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains(chat.getString(R.string.msg_unread))));
            // Carol's read receipt: a type 3, subtype 1 message whose body lists the mid she
            // received.
            carol.sendMessage(sid, "alice", 3, 1, "{\"mids\":[\"" + carol.messages().get(0).getString("mid") + "\"]}");
            assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains(chat.getString(R.string.has_read))));

            // bob mentions alice: her client marks it and, read in the open chat, tells bob
            bob.sendMessage(sid, sid, 1, 1, "@Alice look", "alice");
            assertTrue(StandIns.await(() -> hasNotice(bob.messages(), 1)));
            assertEquals(1, stored().get(0).getIsAtMe());
        } finally {
            // the stand-ins live across tests: the group goes again
            bob.dismissTeam(sid);
            assertTrue(StandIns.await(() -> StandIns.im().getTeamMembers(sid) == null));
        }
    }
}

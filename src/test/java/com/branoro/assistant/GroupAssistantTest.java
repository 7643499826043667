/*
 * Checks the group-message assistant's history rows and resending from one. Rows come from
 * GroupMessageListAdapter, hosted by a fresh Activity in row() because no history screen exists;
 * the data is either an AssistantMessage built in place or rows read back from AssistantDao for
 * alice. The resend test follows a row's "send again" intent into GroupMessageSendActivity, sends,
 * and checks through lastTo what the IM side relayed to each receiver and what the DAO kept.
 */
package com.branoro.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.assistant.activity.GroupMessageSendActivity;
import com.branoro.assistant.adapter.GroupMessageListAdapter;
import com.branoro.assistant.database.AssistantDao;
import com.branoro.assistant.rest.result.AssistantMessage;
import com.branoro.im.sdk.model.IMMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/** The group-message assistant: its history rows and sending a group message again from one. */
@RunWith(RobolectricTestRunner.class)
public class GroupAssistantTest {

    private Application app;
    private android.app.Activity host;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A row of the adapter in a screen that hosts it (the history screen itself is not in the app). */
    private View row(List<AssistantMessage> history, int position) {
        // A new host is built on each call and kept in the field, so the test can read the intent
        // a clicked row started from it.
        host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GroupMessageListAdapter adapter = new GroupMessageListAdapter(host);
        adapter.setData(history);
        // A null convertView makes the adapter inflate a fresh row; the FrameLayout only serves as
        // the parent.
        return adapter.getView(position, null, new FrameLayout(app));
    }

    /** The last message the IM stand-in relayed to the user (online or kept for later). */
    private static JsonObject lastTo(String uid) {
        java.util.List<JsonObject> relayed = StandIns.im().relayedTo(uid);
        // Null when nothing was relayed to the user, otherwise the newest relayed message.
        return relayed.isEmpty() ? null : relayed.get(relayed.size() - 1);
    }

    @Test
    public void sendAgainFromAHistoryRowSendsToEachReceiverAndKeepsTheNewRow() throws Exception {
        StandIns.login("alice", "alice123");
        assertTrue(StandIns.awaitImLogin());
        // Creation time is stored as epoch milliseconds in a string, which the row formats as a
        // date.
        long sent = 1700000000000L;
        AssistantDao dao = new AssistantDao(app, "alice");
        // Receivers are stored as comma-separated uids, and the display names as one string joined
        // by 、.
        dao.insert(String.valueOf(sent), "Team lunch at noon", "bob,carol", "Bob Li、Carol Wu");
        View row = row(dao.query(), 0);
        dao.close();
        // A numeric creation time is shown in the default locale as yyyy-MM-dd HH:mm:ss, so the
        // expected text is formatted the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(sent),
                ((TextView) row.findViewById(R.id.date_time)).getText().toString());
        // Two receivers give "2 recipients"; the word is not made singular, as the other test's "1
        // recipients" shows.
        assertEquals("2 recipients", ((TextView) row.findViewById(R.id.number)).getText().toString());
        assertEquals("Team lunch at noon", ((TextView) row.findViewById(R.id.message_emoji)).getText().toString());

        row.findViewById(R.id.tv_send_again).performClick();
        Intent again = shadowOf(host).getNextStartedActivity();
        // The row's intent marks the send screen as opened from history.
        assertTrue(again.getBooleanExtra("isFromHistory", false));
        GroupMessageSendActivity send = Robolectric.buildActivity(GroupMessageSendActivity.class, again).setup().get();
        assertTrue(StandIns.visibleTexts(send).contains("Bob Li、Carol Wu"));
        ((EditText) send.findViewById(R.id.group_send_content)).setText("Moved to 1 pm");
        send.findViewById(R.id.group_send).performClick();
        // A successful send closes the send screen.
        assertTrue(send.isFinishing());

        for (String uid : new String[]{"bob", "carol"}) {

            // Waits until the newest message relayed to this receiver carries the new body;
            // earlier relayed messages do not count.
            assertTrue(StandIns.await(() -> lastTo(uid) != null && "Moved to 1 pm".equals(lastTo(uid).get("body").getAsString())));
            JsonObject msg = lastTo(uid);
            assertEquals("Moved to 1 pm", msg.get("body").getAsString());
            assertEquals("alice", msg.get("fId").getAsString());
            // Only the assistant flag bit is compared, so other bits set in flags don't affect the
            // check.
            assertEquals(IMMessage.FLAG_GROUP_ASSISTANG, msg.get("flags").getAsInt() & IMMessage.FLAG_GROUP_ASSISTANG);
        }
        // A new DAO for alice reads back what the send stored: the original row plus the new one,
        // newest first.
        dao = new AssistantDao(app, "alice");
        List<AssistantMessage> history = dao.query();
        dao.close();
        assertEquals(2, history.size());
        assertEquals("Moved to 1 pm", history.get(0).getContent());
        assertEquals("bob,carol", history.get(0).getUids());
    }

    @Test
    public void headerTogglesTheNamesAndAnUnreadableTimeShowsAsStored() {
        AssistantMessage message = new AssistantMessage();
        // A creation time that can't be read as milliseconds is shown exactly as stored.
        message.setCreateTime("yesterday");
        message.setContent("Hi");
        message.setNames("Bob Li");
        View row = row(java.util.Collections.singletonList(message), 0);
        assertEquals("yesterday", ((TextView) row.findViewById(R.id.date_time)).getText().toString());
        assertEquals("1 recipients", ((TextView) row.findViewById(R.id.number)).getText().toString());
        TextView names = row.findViewById(R.id.names);
        // Measures at 720 px wide with free height and lays the row out, so the header toggle acts
        // on a row with a real size.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 720, row.getMeasuredHeight());
        row.findViewById(R.id.view_top_zone).performClick();
        // Lets 300 ms of main-looper time pass so the toggle's delayed work has run before the
        // names and the arrow's 90° rotation are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Integer.MAX_VALUE, names.getMaxLines());
        assertEquals(90f, row.findViewById(R.id.ic_arrow).getRotation(), 0f);
        // A second click on the header collapses the names back to one line.
        row.findViewById(R.id.view_top_zone).performClick();
        assertEquals(1, names.getMaxLines());
    }
}

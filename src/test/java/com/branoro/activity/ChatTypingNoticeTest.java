/*
 * Drives the chat screen under Robolectric against the IM server from StandIns, with bob logged in
 * as a second client, and checks typing notices in both directions. Each test counts the type 3,
 * subType 103 messages relayed to bob for the alice–bob session before and after it acts, so only
 * the notices it caused are weighed. Outgoing notices come from text changes in the input field.
 * The incoming notice must change the chat_inputting text while the message list and the stored
 * messages stay empty.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

/** The typing notice between alice (the app) and bob (a second client on the IM stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ChatTypingNoticeTest {

    /**
     * The second client, opened by loginAliceWithBob in setUp and closed in tearDown.
     */
    private ImPeer bob;
    /**
     * The alice–bob session id from SidManager; typingNoticesToBob counts only relayed messages
     * whose sId equals it.
     */
    private String sid;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        bob = StandIns.loginAliceWithBob();
        sid = MIMClient.getManager(SidManager.class).getChatSid("alice", "bob");
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
    }

    private ChatActivity openChat() {
        // The intent the builder starts is taken back from the shadow application, and the
        // activity is built from it so it carries the builder's extras; setup then takes it
        // through its lifecycle to resumed.
        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid("bob").name("Bob").start();
        return Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** The typing notices the IM stand-in relayed to bob for this session. */
    private int typingNoticesToBob() {
        int count = 0;
        // relayedTo covers everything relayed to bob, so the count can include notices from
        // earlier tests; callers compare it against a count taken before they act.
        for (com.google.gson.JsonObject message : StandIns.im().relayedTo("bob")) {
            if (message.get("type").getAsInt() == 3 && message.get("subType").getAsInt() == 103
                    && sid.equals(message.get("sId").getAsString())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void typingTellsBob() throws Exception {
        int before = typingNoticesToBob();
        ChatActivity chat = openChat();
        EditText input = chat.findViewById(R.id.edit_input_text);
        // Two edits in a row, close together: the assertions below expect them to produce a single
        // notice, not two.
        input.setText("on my w");
        input.setText("on my way");
        // one notice for the 4-second window
        assertTrue(StandIns.await(() -> typingNoticesToBob() == before + 1));
        // Once the first notice is seen, a short wait gives a second notice time to arrive, and
        // the next assertion would then catch it.
        Thread.sleep(300);
        assertEquals(before + 1, typingNoticesToBob());
    }

    @Test
    public void aChatScreenReusedForBobTellsBob() throws Exception {
        int before = typingNoticesToBob();
        TestScheduler clock = new TestScheduler();
        // Every RxJava computation scheduler now resolves to this TestScheduler, so timers on it
        // fire only when the test advances the clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            String carolSid = MIMClient.getManager(SidManager.class).getChatSid("alice", "carol");
            ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(carolSid).uid("carol").name("Carol").start();
            ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            // the chat with bob opens in the screen already on top
            ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid("bob").name("Bob").start();
            // newIntent hands the bob intent to the carol screen that is still on top, instead of
            // building a second activity; counting by bob's sid then shows the notice follows the
            // new session.
            chat.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            ((EditText) chat.get().findViewById(R.id.edit_input_text)).setText("on my way");
            // Moving the virtual clock four seconds runs any work scheduled on the computation
            // scheduler within that span.
            clock.advanceTimeBy(4, TimeUnit.SECONDS);
            assertTrue(StandIns.await(() -> typingNoticesToBob() == before + 1));
        } finally {
            // Removing the handler restores the default scheduler, so later tests run on real time
            // again.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void bobTypingShowsTheNoticeButNoMessage() throws Exception {
        ChatActivity chat = openChat();
        // Bob sends the same type and subType that typingNoticesToBob counts, with an empty mids
        // list in the body.
        bob.sendMessage(sid, "alice", 3, 103, "{\"mids\":[]}");
        TextView notice = chat.findViewById(R.id.chat_inputting);
        assertTrue(StandIns.await(() -> chat.getString(R.string.mc_chat_notify_inputting).equals(notice.getText().toString())));
        // The notice must neither appear in the chat list nor be stored as a message of the
        // session.
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.chat_list)).getAdapter().getItemCount());
        assertTrue(MIMClient.getManager(MessageManager.class).query(sid, 10, 0).isEmpty());
    }
}

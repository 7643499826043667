/*
 * Records a voice message as alice, uploads it, and plays it back as bob, all through real
 * activities under Robolectric with the IM and file servers from StandIns. Recording is driven by
 * touch events on the press-to-speak view. Before release, the file AudioManager records into is
 * overwritten with known bytes, so the upload and later the fetched copy can be compared byte for
 * byte. Playback is observed through ShadowMediaPlayer: media info is registered for one path or
 * for every source. A create listener collects each player, so the second test can count players
 * and check that only one is started.
 */
package com.branoro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.manager.AudioManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A voice message from alice to bob: her recording goes through the file server, bob's app fetches it and plays it. */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceTest {

    /**
     * The intent the builder starts is taken back from the shadow application and used to build
     * the activity, which setup takes to resumed.
     */
    private static ChatActivity openChat(String sid, String uid, String name) {
        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid(uid).name(name).start();
        return Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /**
     * Dispatches a single event at the centre of target through the activity, so it passes through
     * normal touch dispatch. For a view at window position (100, 200) sized 80 by 40, the event
     * lands at (140, 220). The event is recycled once dispatched.
     */
    private static void touch(ChatActivity chat, int action, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0);
        chat.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The messages MessageManager.query returns for sid with arguments 10 and 0; callers only
     * check the size and the first entries.
     */
    private static List<IMMessage> stored(String sid) {
        return MIMClient.getManager(MessageManager.class).query(sid, 10, 0);
    }

    @Test
    public void bobHearsAlicesVoiceMessage() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.file().reset();
        StandIns.login("alice", "alice123");
        StandIns.emptyImStore();
        String aliceSid = MIMClient.getManager(SidManager.class).getChatSid("alice", "bob");
        // Recording needs RECORD_AUDIO, so it is granted on the shadow application before the
        // record button is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);

        // alice holds the voice button in her chat with bob (offline: the server keeps it for him)
        ChatActivity chat = openChat(aliceSid, "bob", "Bob");
        chat.findViewById(R.id.btn_record).performClick();
        // Idling the main looper runs the work the click posted before the press-to-speak view is
        // looked up and touched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View press = chat.findViewById(R.id.view_press_speak);
        touch(chat, MotionEvent.ACTION_DOWN, press);
        // The 1600 ms hold between press and release is what the later check of a duration of at
        // least 1500 relies on.
        Thread.sleep(1600);
        byte[] recording = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3};
        // Written between press and release, so AudioManager's audio file holds these known bytes
        // when recording ends, and the upload can be compared with them.
        Files.write(new File(MIMClient.getManager(AudioManager.class).getAudioFilePath()).toPath(), recording);
        touch(chat, MotionEvent.ACTION_UP, press);
        // Waits until the one stored message reaches MSG_SEND_SUCCESS before its mid and body are
        // read.
        assertTrue(StandIns.await(() -> stored(aliceSid).size() == 1
                && stored(aliceSid).get(0).getDeliveryStateType() == IMMessage.DeliveryState.MSG_SEND_SUCCESS));
        String mid = stored(aliceSid).get(0).getMid();
        JSONObject sent = new JSONObject(stored(aliceSid).get(0).getBody());
        assertTrue(sent.getLong("duration") >= 1500);
        // The body's taskId keys the upload on the file server, and the bytes stored there must
        // equal the recording.
        assertArrayEquals(recording, StandIns.file().bytes(sent.getString("taskId")));
        // Finishing alice's screen and deleting the recorded file means bob's playback has to
        // fetch it; delete returning true also shows the file existed.
        chat.finish();
        // bob's phone has no copy of alice's recording
        assertTrue(new File(MIMClient.getManager(AudioManager.class).getAudioFilePath()).delete());

        // bob starts the app on his phone, opens alice's chat and taps the voice: it is fetched, then played
        StandIns.reset();
        StandIns.login("bob", "bob123");
        String bobSid = MIMClient.getManager(SidManager.class).getChatSid("bob", "alice");
        // what else the stand-in kept for bob in earlier tests comes with it
        assertTrue(StandIns.await(() -> stored(bobSid).stream().anyMatch(m -> mid.equals(m.getMid()))));
        // The fetched copy is expected in defRecFileDir, named taskId, underscore, fName: taskId
        // t1 with fName v.amr gives t1_v.amr.
        File fetched = new File(MIMSdkOption.defRecFileDir, sent.getString("taskId") + "_" + sent.getString("fName"));
        // Registers a 1600 ms length with no preparation delay for that path, so the shadow player
        // can prepare the fetched file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fetched.getPath()), new ShadowMediaPlayer.MediaInfo(1600, 0));
        ChatActivity bobs = openChat(bobSid, "alice", "Alice");
        bobs.findViewById(R.id.voice_layout).performClick();
        // isPlaying turning true shows the fetch finished and playback started; the bytes on disk
        // must then be the recording.
        assertTrue(StandIns.await(() -> MIMClient.getManager(AudioManager.class).isPlaying()));
        assertArrayEquals(recording, Files.readAllBytes(fetched.toPath()));
    }

    @Test
    public void aVoiceFetchedWhileAnotherPlaysStopsIt() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.file().reset();
        try (ImPeer bob = StandIns.loginAliceWithBob()) {
            String sid = MIMClient.getManager(SidManager.class).getChatSid("alice", "bob");
            for (String name : new String[]{"first.amr", "second.amr"}) {
                // Each file is put as sent from bob to alice, and its taskId goes into a type 1,
                // subType 9 message body whose fSize of 7 matches the byte array's length.
                String taskId = StandIns.file().put(name, new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1}, "bob", "alice");
                bob.sendMessage(sid, "alice", 1, 9, "{\"fName\":\"" + name + "\",\"fSize\":7,\"duration\":5000,\"taskId\":\"" + taskId + "\"}");
            }
            assertTrue(StandIns.await(() -> stored(sid).size() == 2));
            // Every source reports a 5000 ms length, so either fetched voice can be prepared
            // whatever its path.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
            List<ShadowMediaPlayer> players = new ArrayList<>();
            // Each MediaPlayer created from here on is collected: the list's size counts the
            // players created and their states show which one is started.
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
            RecyclerView list = openChat(sid, "bob", "Bob").findViewById(R.id.chat_list);
            // Measuring and laying out the list by hand gives it child rows, so the two voice
            // views can be found by position.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            View first = list.getChildAt(0).findViewById(R.id.voice_layout);
            View second = list.getChildAt(1).findViewById(R.id.voice_layout);
            // alice plays the second voice (it is fetched) and stops it
            second.performClick();
            // One player means the second voice was fetched and handed to a media player.
            assertTrue(StandIns.await(() -> players.size() == 1));
            second.performClick();
            // she taps the first voice, and while it is fetched, the second one, which plays at once
            first.performClick();
            second.performClick();
            // Three players: one from the first play of the second voice, one from replaying it
            // once fetched, and one when the first voice arrives.
            assertTrue(StandIns.await(() -> players.size() == 3));
            // the first voice, once here, plays alone
            assertEquals(1, players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).count());
        }
    }
}

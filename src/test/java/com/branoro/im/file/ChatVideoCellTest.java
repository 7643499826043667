package com.branoro.im.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.activity.ChatActivity;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.videorecord.record.VideoPlayerActivity;
import com.branoro.widget.VideoProgressButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A video bob sent: the cell offers the download, shows its progress, then the play state and length, and plays it. */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoCellTest {

    private ImPeer bob;
    private String sid;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.file().reset();
        bob = StandIns.loginAliceWithBob();
        sid = MIMClient.getManager(SidManager.class).getChatSid("alice", "bob");
    }

    @After
    public void tearDown() throws Exception {
        // Frees any held pulls so that a stalled download does not outlast the test.
        StandIns.file().release();
        bob.close();
    }

    /**
     * Measure and layout run on every call, so a rebound or re-created cell is picked up.
     */
    private static View cell(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    @Test
    public void videoCellDownloadsThenShowsPlay() throws Exception {
        byte[] video = ChatFileTransferTest.randomBytes(160000);
        String taskId = StandIns.file().put("clip.mp4", video, "bob", "alice");
        bob.sendMessage(sid, "alice", 1, 20,
                "{\"fName\":\"clip.mp4\",\"fSize\":160000,\"taskId\":\"" + taskId + "\",\"duration\":45000}");
        assertTrue(StandIns.await(() -> MIMClient.getManager(MessageManager.class).query(sid, 10, 0).size() == 1));
        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid("bob").name("Bob").start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_list);

        // This button reference is kept only for the click; later states are read through cell
        // again.
        VideoProgressButton button = cell(list).findViewById(R.id.video_progress);
        assertEquals(VideoProgressButton.STATE.START, button.getState());
        // Before the download the line shows the size: 160000 / 1024 = 156.25, shown as 156.3KB.
        assertEquals("156.3KB", ((TextView) cell(list).findViewById(R.id.chat_video_duration_filesize)).getText().toString());

        // the line stalls after two chunks: the cell shows the download in progress
        StandIns.file().holdPullsAfter(2);
        button.performClick();
        // 0.62 matches 100000 of 160000 bytes (0.625) at two places; the state and the progress
        // are awaited together.
        assertTrue(StandIns.await(() -> ((VideoProgressButton) cell(list).findViewById(R.id.video_progress)).getState()
                == VideoProgressButton.STATE.PROGRESS
                && MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(taskId) != null
                && MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(taskId).getProcessF() == 0.62f));
        StandIns.file().release();

        assertTrue(StandIns.await(() -> ((VideoProgressButton) cell(list).findViewById(R.id.video_progress)).getState()
                == VideoProgressButton.STATE.COMPLETE));
        // After the download the line shows the length instead: 45000 / 1000 = 45, written as
        // 45''.
        assertEquals("45''", ((TextView) cell(list).findViewById(R.id.chat_video_duration_filesize)).getText().toString());
        String path = MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(taskId).getFilePath();
        // The file at the recorded path must hold exactly the bytes bob stored.
        assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));

        // a tap on the downloaded video opens the player on it
        cell(list).findViewById(R.id.chat_video_thum).performClick();
        // The tap starts the player through the chat activity, with the file path under
        // VIDEO_PATH.
        android.content.Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path, play.getStringExtra(VideoPlayerActivity.VIDEO_PATH));
        // The built player must stay open, which shows it accepted the path it was given.
        assertFalse(Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get().isFinishing());
    }
}

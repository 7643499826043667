package com.branoro.im.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.activity.ChatActivity;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.FileStateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** An image bob sent: the cell loads it through the Glide loader for messages, over the file socket. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageCellTest {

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
        bob.close();
    }

    @Test
    public void imageCellDownloadsAndShowsThePicture() throws Exception {
        byte[] png;
        // Real image bytes are needed so that decoding yields a bitmap; available() is taken as
        // the resource's full length.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.chat_image_load_ood)) {
            png = new byte[in.available()];
            new java.io.DataInputStream(in).readFully(png);
        }
        String taskId = StandIns.file().put("photo.png", png, "bob", "alice");
        bob.sendMessage(sid, "alice", 1, 8, "{\"fName\":\"photo.png\",\"fSize\":" + png.length + ",\"taskId\":\"" + taskId + "\"}");
        assertTrue(StandIns.await(() -> MIMClient.getManager(MessageManager.class).query(sid, 10, 0).size() == 1));
        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid("bob").name("Bob").start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        list.measure(0, 0);
        // Lays out the list so the first child, the image cell, exists and starts loading.
        list.layout(0, 0, 1080, 1920);
        ImageView image = list.getChildAt(0).findViewById(R.id.chat_image);

        FileManager files = MIMClient.getManager(FileManager.class);
        // Only the drawable is awaited; the file record is read after the picture appears.
        assertTrue(StandIns.await(() -> image.getDrawable() instanceof BitmapDrawable));
        FileStateInfo state = files.fetchFileInfoByTaskId(taskId);
        assertTrue(state.isOk());
        assertArrayEquals(png, Files.readAllBytes(new File(state.getFilePath()).toPath()));
        // A positive width shows that real image data was decoded.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
    }
}

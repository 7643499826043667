package com.branoro.im.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.activity.ChatActivity;
import com.branoro.bean.ChatBean;
import com.branoro.connect.R;
import com.branoro.filepicker.activity.FilePickerAcitivty;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Files and images between alice (the app) and bob (a second client), over the file stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatFileTransferTest {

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

    static byte[] randomBytes(int size) {
        byte[] data = new byte[size];
        // Seeding with the size makes the content repeatable: the same size always gives the same
        // bytes.
        new Random(size).nextBytes(data);
        return data;
    }

    static File write(String name, byte[] data) throws Exception {
        // Files go in the app's files directory, where the picker result can point to them.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private JSONObject bobsMessage(int subType) throws Exception {
        // Returns the first received message with that subtype, or null until one arrives; a
        // message without a subtype reads as 0.
        for (JSONObject message : bob.messages()) {
            if (message.optInt("subType") == subType) {
                return message;
            }
        }
        return null;
    }

    @Test
    public void sendFileAndImageThenBobsFileIsDownloaded() throws Exception {
        byte[] report = randomBytes(120000);
        byte[] photo = randomBytes(3000);
        File reportFile = write("report.pdf", report);
        File photoFile = write("photo.png", photo);

        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid("bob").name("Bob").start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.btn_file).performClick();
        // The file button starts the picker for a result, so the test supplies that result instead
        // of running the picker.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(FilePickerAcitivty.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(reportFile.getPath());
        paths.add(photoFile.getPath());
        // Both paths come back in one result, so a single pick sends a file and an image.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(FilePickerAcitivty.EXTRA_PATHS, paths));

        // uploaded over the file socket (3 pulled chunks for the report), then the messages reach bob
        assertTrue(StandIns.await(() -> bobsMessage(7) != null && bobsMessage(8) != null));
        JSONObject fileBody = new JSONObject(bobsMessage(7).getString("body"));
        JSONObject imageBody = new JSONObject(bobsMessage(8).getString("body"));
        assertEquals("report.pdf", fileBody.getString("fName"));
        assertEquals(120000, fileBody.getLong("fSize"));
        assertArrayEquals(report, StandIns.file().bytes(fileBody.getString("taskId")));
        assertArrayEquals(photo, StandIns.file().bytes(imageBody.getString("taskId")));
        // Every message in alice's store, which holds only the two just sent, must reach the
        // sent-successfully state.
        assertTrue(StandIns.await(() -> {
            for (IMMessage m : MIMClient.getManager(MessageManager.class).query(sid, 10, 0)) {
                if (m.getDeliveryStateType() != IMMessage.DeliveryState.MSG_SEND_SUCCESS) return false;
            }
            return true;
        }));

        // bob sends a file of his: alice downloads the same bytes
        byte[] bobs = randomBytes(70000);
        String taskId = StandIns.file().put("minutes.txt", bobs, "bob", "alice");
        // The body gives the name, the size and the task id under which the bytes were stored.
        bob.sendMessage(sid, "alice", 1, 7, "{\"fName\":\"minutes.txt\",\"fSize\":70000,\"taskId\":\"" + taskId + "\"}");
        assertTrue(StandIns.await(() -> received(taskId) != null));
        // Starts the download directly from the received message, without opening the chat.
        ChatBean.getInstance().downFile(received(taskId), false);
        FileManager files = MIMClient.getManager(FileManager.class);
        assertTrue(StandIns.await(() -> files.fetchFileInfoByTaskId(taskId) != null && files.fetchFileInfoByTaskId(taskId).isOk()));
        FileStateInfo state = files.fetchFileInfoByTaskId(taskId);
        assertArrayEquals(bobs, Files.readAllBytes(new File(state.getFilePath()).toPath()));
        // The finished download reports its progress as "100%".
        assertEquals("100%", state.getProcess());
    }

    private IMMessage received(String taskId) {
        // Matches on serialTaskId, so it finds bob's file message among alice's two earlier ones.
        List<IMMessage> messages = MIMClient.getManager(MessageManager.class).query(sid, 10, 0);
        for (IMMessage m : messages) {
            if (taskId.equals(m.serialTaskId())) return m;
        }
        return null;
    }
}

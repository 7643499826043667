package com.branoro.im.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.ChatFileActivity;
import com.branoro.connect.R;
import com.branoro.fragment.McDialogFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The file screen of a file bob sent to alice: download, pause, resume, open; expired files. */
@RunWith(RobolectricTestRunner.class)
public class ChatFileActivityTest {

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
        // Releasing lets any pull a test left held go on, so the transfer is not left waiting
        // after bob closes.
        StandIns.file().release();
        bob.close();
    }

    /** bob sends a file message; alice's chat shows the cell, a tap opens the file screen. */
    private ChatFileActivity openFileScreen(String name, byte[] data) throws Exception {
        // put stores the bytes as sent from bob to alice and returns the task id that the message
        // body must carry.
        String taskId = StandIns.file().put(name, data, "bob", "alice");
        bob.sendMessage(sid, "alice", 1, 7, "{\"fName\":\"" + name + "\",\"fSize\":" + data.length + ",\"taskId\":\"" + taskId + "\"}");
        // Waits until alice's store has the message, so the chat opens with its cell.
        assertTrue(StandIns.await(() -> MIMClient.getManager(MessageManager.class).query(sid, 10, 0).size() == 1));
        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid("bob").name("Bob").start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        // Lays out the list so that its first child, the file cell, exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View cell = list.getChildAt(0);
        assertEquals(name, ((TextView) cell.findViewById(R.id.file_name)).getText().toString());
        cell.findViewById(R.id.file_layout).performClick();
        // The cell starts the file screen through the chat activity, so the intent is taken from
        // the chat's shadow.
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatFileActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChatFileActivity.class, next).setup().get();
    }

    private static String text(ChatFileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Not on Wi-Fi the download asks first; confirms it. */
    private static void confirmDownload(ChatFileActivity screen) throws Exception {
        // Waits for either the tagged fragment or a live McDialogFragment dialog, because the
        // dialog may not be shown yet when the fragment is added.
        assertTrue(StandIns.await(() -> screen.getSupportFragmentManager().findFragmentByTag("McDialogFragment") != null
                || dialog(screen) != null));
        // BUTTON_POSITIVE confirms the download.
        dialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static AlertDialog dialog(ChatFileActivity screen) {
        // Returns the first McDialogFragment whose dialog has been created, or null if there is
        // none.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof McDialogFragment && ((McDialogFragment) f).getDialog() != null) {
                return (AlertDialog) ((McDialogFragment) f).getDialog();
            }
        }
        return null;
    }

    @Test
    public void downloadPauseResumeAndOpen() throws Exception {
        // randomBytes is seeded with the size, so the same 180000 bytes are produced on every run.
        byte[] data = ChatFileTransferTest.randomBytes(180000);
        ChatFileActivity screen = openFileScreen("plan.pdf", data);
        assertEquals("plan.pdf", text(screen, R.id.chat_file_name));
        // The button shows the download label once the screen has checked the file, before any
        // tap.
        assertTrue(StandIns.await(() -> text(screen, R.id.chat_file_save).equals(screen.getString(R.string.mc_chat_file_download))));

        // two chunks arrive, then the line stalls: the screen shows the progress, alice pauses
        StandIns.file().holdPullsAfter(2);
        screen.findViewById(R.id.chat_file_save).performClick();
        confirmDownload(screen);
        // 48.83KB is 50000 bytes at 1024 bytes per KB, rounded to two places.
        assertTrue(StandIns.await(() -> text(screen, R.id.chat_file_downloading).startsWith("Downloading (48.83KB")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_file_process_layout).getVisibility());
        // The cancel control pauses rather than drops the download: the area with the download
        // button comes back.
        screen.findViewById(R.id.chat_file_cancel).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chat_file_handle).getVisibility());
        // The held pulls are freed only after the pause, so the transfer stops at the held point
        // instead of finishing.
        StandIns.file().release();
        FileManager files = MIMClient.getManager(FileManager.class);
        String taskId = MIMClient.getManager(MessageManager.class).query(sid, 10, 0).get(0).serialTaskId();
        assertTrue(StandIns.await(() -> files.fetchFileInfoByTaskId(taskId).getTransState() == FileStateInfo.TRANS_STATE.PAUSE));
        // Offset plus received data marks where the download stopped, at byte 100000 of 180000.
        assertEquals(100000, files.fetchFileInfoByTaskId(taskId).getOffset() + files.fetchFileInfoByTaskId(taskId).getDataSize());

        // resumed where it stopped, to the end; then the button opens the file
        screen.findViewById(R.id.chat_file_save).performClick();
        confirmDownload(screen);
        // The label turns to the open label once all 180000 bytes are in.
        assertTrue(StandIns.await(() -> text(screen, R.id.chat_file_save).equals(screen.getString(R.string.mc_chat_file_open))));
        FileStateInfo done = files.fetchFileInfoByTaskId(taskId);
        // The saved file must match the sent bytes exactly, which also shows that the resumed part
        // joined the first part with no gap or overlap.
        assertArrayEquals(data, Files.readAllBytes(new File(done.getFilePath()).toPath()));
        screen.findViewById(R.id.chat_file_save).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The MIME type follows from the .pdf file name.
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void fileTheServerNoLongerHoldsIsMarked() throws Exception {
        // gone before the download: the check says so and the name is struck through
        ChatFileActivity screen = openFileScreen("old.txt", ChatFileTransferTest.randomBytes(1000));
        // serialTaskId of the only message gives the task id that openFileScreen stored.
        String taskId = MIMClient.getManager(MessageManager.class).query(sid, 10, 0).get(0).serialTaskId();
        // The file is removed before the first tap, so the check the tap triggers already finds
        // nothing.
        StandIns.file().remove(taskId);
        screen.findViewById(R.id.chat_file_save).performClick();
        assertTrue(StandIns.await(() -> screen.findViewById(R.id.chat_file_out_of_date).getVisibility() == View.VISIBLE));
        assertEquals(screen.getString(R.string.mc_file_not_exist), text(screen, R.id.chat_file_out_of_date));
        // The same not-exist text appears both on the screen and as a toast.
        assertEquals(screen.getString(R.string.mc_file_not_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileExpiringDuringTheDownloadShowsExpired() throws Exception {
        // gone while downloading: the server's code 8 hides the actions and shows "expired"
        ChatFileActivity screen = openFileScreen("notes.txt", ChatFileTransferTest.randomBytes(120000));
        String taskId = MIMClient.getManager(MessageManager.class).query(sid, 10, 0).get(0).serialTaskId();
        // Holding after one chunk keeps the download partway, so the file can be removed
        // mid-transfer.
        StandIns.file().holdPullsAfter(1);
        screen.findViewById(R.id.chat_file_save).performClick();
        confirmDownload(screen);
        // The record appears and its dataSize rises above zero once the first chunk is written,
        // before the file is removed.
        assertTrue(StandIns.await(() -> MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(taskId) != null
                && MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(taskId).getDataSize() > 0));
        StandIns.file().remove(taskId);
        // Removal comes before release, so the next pull finds the file gone.
        StandIns.file().release();
        assertTrue(StandIns.await(() -> screen.findViewById(R.id.chat_file_out_of_date).getVisibility() == View.VISIBLE));
        assertEquals(screen.getString(R.string.mc_chat_file_out_of_date), text(screen, R.id.chat_file_out_of_date));
        // The actions are hidden, leaving only the expired line, and the stored state ends as
        // ERROR.
        assertEquals(View.GONE, screen.findViewById(R.id.chat_file_handle).getVisibility());
        assertEquals(FileStateInfo.TRANS_STATE.ERROR, MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(taskId).getTransState());
    }
}

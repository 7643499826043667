/*
 * Sends a gallery picture, a camera photo and a contact card from ChatActivity's bar, then checks
 * that all three arrive at a second IM client logged in beside the test user. setUp resets and
 * starts StandIns, clears its file store, logs both clients in and gets the chat's sid from
 * SidManager. tearDown closes the second client. Each button starts an activity for result, and
 * the test answers as the other side by feeding results back through the shadow activity. It then
 * filters the peer's received messages by subType.
 */
package com.branoro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.drarezo.matisse.ui.MatisseActivity;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The chat bar's picture, camera and add buttons: what they send reaches bob (a second client). */
@RunWith(RobolectricTestRunner.class)
public class ChatBarTest {

    private ImPeer bob;
    private String sid;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        // The file store is cleared, so the only uploads it holds later are this test's two
        // pictures.
        StandIns.file().reset();
        bob = StandIns.loginAliceWithBob();
        // The sid of the one-to-one chat between the two users, which ChatActivity is opened on.
        sid = MIMClient.getManager(SidManager.class).getChatSid("alice", "bob");
    }

    @After
    public void tearDown() throws Exception {
        // Closes the second client after each test.
        bob.close();
    }

    /**
     * Picks out the peer's received messages with the given subType. optInt yields 0 where the
     * field is missing, so those messages never match 8 or 1.
     */
    private List<JSONObject> bobs(int subType) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject message : bob.messages()) {
            if (message.optInt("subType") == subType) {
                found.add(message);
            }
        }
        return found;
    }

    @Test
    public void picturesAndACardSentFromTheBarArriveAtBob() throws Exception {
        // ChatActivity is started from the application context, so its intent is read from the
        // application's shadow.
        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid("bob").name("Bob").start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        // picture: the picker hands back the picked picture
        byte[] picked = {1, 2, 3, 4, 5};
        // The picture is a real file of known bytes, so its upload can be compared byte for byte
        // at the end.
        File gallery = new File(chat.getFilesDir(), "gallery.png");
        Files.write(gallery.toPath(), picked);
        chat.findViewById(R.id.btn_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker runs as a real activity. Its own next started activity is answered with the
        // file's Uri, and the picker's result intent then goes back to the chat as the answer to
        // the first request.
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(gallery)));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // camera: the device's camera writes the photo where it was told
        byte[] photo = {9, 8, 7, 6};
        chat.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent carries the target Uri in EXTRA_OUTPUT. The test writes the photo
        // there as a camera would, so the result carries no data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = chat.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // add: the panel's card cell; the chooser hands back carol
        chat.findViewById(R.id.btn_add).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_add_layout).getVisibility());
        RecyclerView grid = chat.findViewById(R.id.chat_add_grid);
        // The grid is measured and laid out by hand so its cells are created. Exactly one cell,
        // the card, must be present.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 400);
        assertEquals(1, grid.getChildCount());
        assertTrue(StandIns.visibleTexts(grid).contains(chat.getString(R.string.chat_add_card)));
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ContactChooserActivity.class.getName(), choose.intent.getComponent().getClassName());
        // The chooser answers with a uids array holding the chosen user.
        shadowOf(chat).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("uids", new String[]{"carol"}));

        // Two images (subType 8) and one card (subType 1) must reach the peer. Each image body's
        // taskId names its upload in the file store.
        assertTrue(StandIns.await(() -> bobs(8).size() == 2 && bobs(1).size() == 1));
        List<byte[]> images = new ArrayList<>();
        for (JSONObject image : bobs(8)) {
            images.add(StandIns.file().bytes(new JSONObject(image.getString("body")).getString("taskId")));
        }
        // The uploads may arrive in either order, so each expected array is matched by length: 5
        // bytes for the picture and 4 for the photo.
        assertArrayEquals(picked, images.get(0).length == picked.length ? images.get(0) : images.get(1));
        assertArrayEquals(photo, images.get(0).length == photo.length ? images.get(0) : images.get(1));
        String card = bobs(1).get(0).getString("body");
        // The card body must start with the mc_label_name label followed by the chosen contact's
        // name, and must contain that contact's number.
        assertTrue(card, card.startsWith(chat.getString(R.string.mc_label_name) + "Carol Wang"));
        assertTrue(card, card.contains("13800000003"));
    }
}

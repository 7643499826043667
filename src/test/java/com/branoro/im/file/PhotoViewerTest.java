package com.branoro.im.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.PhotoViewerActivity;
import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Bob's two images in a chat: a tap on one opens the viewer, which pages between them and saves, forwards, keeps them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private ImPeer bob;
    private String sid;
    private byte[] first;
    private byte[] second;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.file().reset();
        bob = StandIns.loginAliceWithBob();
        sid = MIMClient.getManager(SidManager.class).getChatSid("alice", "bob");
        // The two drawables decode to different widths, so a page can be identified by the picture
        // it draws.
        first = raw(R.drawable.chat_image_load_ood);
        second = raw(R.drawable.cell_phone);
        sendImage("first.png", first);
        sendImage("second.png", second);
        // Both messages must be stored before any test opens the chat.
        assertTrue(StandIns.await(() -> MIMClient.getManager(MessageManager.class).query(sid, 10, 0).size() == 2));
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
    }

    private static byte[] raw(int res) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(res)) {
            // available() is taken as the full resource length; readFully fails if fewer bytes
            // follow.
            byte[] bytes = new byte[in.available()];
            new DataInputStream(in).readFully(bytes);
            return bytes;
        }
    }

    private void sendImage(String name, byte[] png) throws Exception {
        String taskId = StandIns.file().put(name, png, "bob", "alice");
        bob.sendMessage(sid, "alice", 1, 8, "{\"fName\":\"" + name + "\",\"fSize\":" + png.length + ",\"taskId\":\"" + taskId + "\"}");
    }

    /** Opens the chat and taps the image cell at position; the viewer is built from the intent the tap started. */
    private PhotoViewerActivity tapImage(int position) throws Exception {
        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid("bob").name("Bob").start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Positions follow the list order: 0 is first.png, 1 is second.png, and 2 is a third
        // message when a test adds one.
        list.getChildAt(position).findViewById(R.id.chat_image).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
    }

    /** Width of the picture the page shows, or -1 while it shows none or a placeholder. */
    private static int shownWidth(ViewPager pager, int page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View item = pager.getChildAt(i);
            // ViewPager does not keep its children in page order, so each child's page is read
            // from its layout params.
            ViewPager.LayoutParams params = (ViewPager.LayoutParams) item.getLayoutParams();
            if (((Integer) page).equals(positionOf(params))) {
                Drawable drawable = ((ImageView) item.findViewById(R.id.photoView)).getDrawable();
                // A layered drawable holds the picture as its first layer.
                if (drawable instanceof LayerDrawable) {
                    drawable = ((LayerDrawable) drawable).getDrawable(0);
                }
                return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
            }
        }
        return -1;
    }

    private static Integer positionOf(ViewPager.LayoutParams params) {
        try {
            // position is private in ViewPager.LayoutParams, so it is read by reflection, and a
            // failed lookup fails the test.
            java.lang.reflect.Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
            field.setAccessible(true);
            return (Integer) field.get(params);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void pick(PhotoViewerActivity viewer, int title) throws Exception {
        viewer.findViewById(R.id.photo_view_action_more).performClick();
        // Idling the main looper lets the sheet dialog appear before it is searched.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // withText returns null when no view shows that text, so a missing entry fails with a
        // NullPointerException.
        withText(sheet, viewer.getString(title)).performClick();
        // Idles again so the chosen action runs before the test checks its result.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static View withText(View root, String text) {
        // contentEquals compares with the CharSequence the TextView holds, whether it is styled or
        // not.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order, and the first match wins.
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
    public void tapOpensTheImageSwipesSavesForwardsAndKeepsIt() throws Exception {
        // Opens on the second image, so the counter starts at 2/2.
        PhotoViewerActivity viewer = tapImage(1);
        ViewPager pager = viewer.findViewById(R.id.photo_view_pager);
        TextView number = viewer.findViewById(R.id.pager_number);
        assertTrue(StandIns.await(() -> "2/2".contentEquals(number.getText())));
        // 24 is the width the second picture decodes to here; the 48 below is the first picture's
        // width.
        assertTrue(StandIns.await(() -> shownWidth(pager, 1) == 24));

        // Paging back updates the counter at once, but the picture may load later.
        pager.setCurrentItem(0);
        assertEquals("1/2", number.getText().toString());
        assertTrue(StandIns.await(() -> shownWidth(pager, 0) == 48));

        pick(viewer, R.string.photo_view_action_more_save);
        String saved = viewer.getString(R.string.mc_hit_save_success);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(saved));
        // The toast holds the saved path after the success text; the file there must hold the
        // bytes of the first picture, the page on screen.
        assertArrayEquals(first, Files.readAllBytes(new File(ShadowToast.getTextOfLatestToast().substring(saved.length())).toPath()));

        pick(viewer, R.string.photo_view_action_more_transfer);
        Intent forward = shadowOf(viewer).getNextStartedActivity();
        // Forwarding goes through an action whose name is built from the package name.
        assertEquals(viewer.getPackageName() + ".ContactChooserActivity", forward.getAction());
        // The forwarded message is the one whose body names first.png.
        assertTrue(((IMMessage) forward.getSerializableExtra(ChatMessageHelper.EXTRA_MESSAGE)).getBody().contains("first.png"));

        pick(viewer, R.string.photo_view_action_more_star);
        assertTrue(StandIns.await(() -> StandIns.mam().messageFavorites("alice").size() == 1));
        // The stored favorite records its type as "1_8".
        assertEquals("1_8", StandIns.mam().messageFavorites("alice").get(0).get("favorite_type").getAsString());
        // the picture on screen (first), not the one the viewer was opened on
        String firstMid = MIMClient.getManager(MessageManager.class).query(sid, 10, 0).stream()
                .filter(m -> m.getBody().contains("first.png")).findFirst().get().getMid();
        assertEquals(firstMid, StandIns.mam().messageFavorites("alice").get(0).get("mid").getAsString());
    }

    @Test
    public void recalledImageClosesTheViewerWithTheDialog() throws Exception {
        PhotoViewerActivity viewer = tapImage(0);
        TextView number = viewer.findViewById(R.id.pager_number);
        assertTrue(StandIns.await(() -> "1/2".contentEquals(number.getText())));
        String mid = MIMClient.getManager(MessageManager.class).query(sid, 10, 0).stream()
                .filter(m -> m.getBody().contains("first.png")).findFirst().get().getMid();
        // A type 3, subtype 2 message listing mids recalls the image the viewer is showing.
        bob.sendMessage(sid, "alice", 3, 2, "{\"mids\":[\"" + mid + "\"]}");
        assertTrue(StandIns.await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // android.R.id.message is the AlertDialog's message view, which must carry the recall
        // text.
        assertEquals(viewer.getString(R.string.mc_image_msg_recalled), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog closes the viewer.
        assertTrue(StandIns.await(viewer::isFinishing));
    }

    @Test
    public void imageTheServerNoLongerHoldsIsMarkedExpired() throws Exception {
        bob.sendMessage(sid, "alice", 1, 8, "{\"fName\":\"old.png\",\"fSize\":100,\"taskId\":\"gone-task\"}");
        assertTrue(StandIns.await(() -> MIMClient.getManager(MessageManager.class).query(sid, 10, 0).size() == 3));
        // The new message is third in the list, so the viewer opens at 3/3.
        PhotoViewerActivity viewer = tapImage(2);
        TextView number = viewer.findViewById(R.id.pager_number);
        assertTrue(StandIns.await(() -> "3/3".contentEquals(number.getText())));
        String expired = viewer.getString(R.string.mc_chat_file_image_out_of_date);
        // The expired text arrives as a toast once the lookup fails.
        assertTrue(StandIns.await(() -> expired.equals(ShadowToast.getTextOfLatestToast())));
    }
}

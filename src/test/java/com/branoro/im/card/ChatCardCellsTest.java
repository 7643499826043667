package com.branoro.im.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.MessageReadStateActivity;
import com.branoro.activity.ModuleWebActivity;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.widget.MideaGlideImageView;
import com.branoro.widget.RichTextView;
import com.branoro.commonui.util.WebHelper;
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

/** Card messages bob sends to alice: each arrives in the chat as its own cell with its content. */
@RunWith(RobolectricTestRunner.class)
public class ChatCardCellsTest {

    /**
     * Second client, logged in by setUp and closed after each test.
     */
    private ImPeer bob;
    /**
     * Session id of the one-to-one chat between alice and bob, used both for sending and for
     * querying alice's store.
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

    /** bob sends one message; alice opens the chat; the message's cell. */
    private View receive(int type, int subType, String body) throws Exception {
        bob.sendMessage(sid, "alice", type, subType, body);
        // The chat holds only this one message, so child 0 of the laid-out list is its cell.
        return openChat(1).getChildAt(0);
    }

    /** alice opens the chat once it holds the given number of messages; its list, laid out. */
    private RecyclerView openChat(int messages) throws Exception {
        // query(sid, 10, 0) reads at most 10 messages, so a count above 10 could never match; the
        // wait keeps the chat from opening before the message is stored.
        assertTrue(StandIns.await(() -> MIMClient.getManager(MessageManager.class).query(sid, 10, 0).size() == messages));
        // The builder starts the chat through the application, so the activity is built from the
        // intent the application shadow recorded.
        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid("bob").name("Bob").start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        // Without a measure and layout pass the list creates no child views and getChildAt returns
        // null; 1080 by 1920 gives room for every cell used here.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the cell
     * has no view with that id.
     */
    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void sharedPageShowsItsCardAndATapOpensIt() throws Exception {
        // Type 1, subtype 2 carries a shared page: a title, a subtitle and the address the tap
        // should open.
        View cell = receive(1, 2, "{\"title\":\"Travel rules\",\"subTitle\":\"Updated for 2027\","
                + "\"url\":\"http://127.0.0.1:18880/rules.html\"}");
        assertEquals("Travel rules", text(cell, R.id.share_title));
        assertEquals("Updated for 2027", text(cell, R.id.share_subtitle));

        // The click listener sits on the share layout, not on the whole cell.
        cell.findViewById(R.id.share_layout).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModuleWebActivity.class.getName(), web.getComponent().getClassName());
        // The page opens with both the address and the title, passed as extras under the WebHelper
        // keys.
        assertEquals("http://127.0.0.1:18880/rules.html", web.getStringExtra(WebHelper.URL_EXTRA));
        assertEquals("Travel rules", web.getStringExtra(WebHelper.TITLE_EXTRA));
    }

    @Test
    public void taskCardShowsItsTaskAndATapOpensTheTaskModule() throws Exception {
        // Subtype 16 uses the same title and subtitle fields, but the task card fills views of its
        // own.
        View cell = receive(1, 16, "{\"title\":\"Fix the printer\",\"subTitle\":\"Due Friday\"}");
        assertEquals("Fix the printer", text(cell, R.id.title));
        assertEquals("Due Friday", text(cell, R.id.subtitle));

        cell.findViewById(R.id.teammng_layout).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the identifier extra is checked: the tap routes to the task module rather than to a
        // page address.
        assertEquals(WebHelper.IDENTIFIER_TASK, web.getStringExtra(WebHelper.IDENTIFIER_EXTRA));
    }

    @Test
    public void callRecordShowsItsText() throws Exception {
        View cell = receive(1, 19, "{\"content\":\"Call lasted 02:15\"}");
        // Subtype 19 shows its content field unchanged.
        assertEquals("Call lasted 02:15", text(cell, R.id.content));
    }

    @Test
    public void videoChatShowsItsTextAndKind() throws Exception {
        // The type field inside the body selects the icon, and "video" should give the video icon.
        View cell = receive(1, 25, "{\"type\":\"video\",\"content\":\"Video chat ended\"}");
        assertEquals("Video chat ended", text(cell, R.id.message_emoji));
        // The shadow drawable records the resource it was created from, so the icon is compared by
        // resource id.
        assertEquals(R.drawable.chat_av_chat_video,
                shadowOf(((android.widget.ImageView) cell.findViewById(R.id.message_av_chat_icon)).getDrawable())
                        .getCreatedFromResId());
    }

    @Test
    public void cloudDriveFileShowsNameAndSize() throws Exception {
        View cell = receive(1, 4, "{\"fName\":\"budget.xlsx\",\"fSize\":2048}");
        assertEquals("budget.xlsx", text(cell, R.id.mc_skydrive_share_title));
        // The size is formatted from bytes: 2048 / 1024 = 2, shown with two decimals as 2.00KB.
        assertEquals("2.00KB", text(cell, R.id.mc_skydrive_share_size));
    }

    @Test
    public void bulletinShowsItsTextAndAuthor() throws Exception {
        View cell = receive(1, 22, "{\"content\":\"Office closed on Monday\"}");
        assertEquals("Office closed on Monday", text(cell, R.id.text));
        assertEquals("From " + com.branoro.ConnectApplication.getInstance().getNickName("bob", "bob"), text(cell, R.id.from));
    }

    @Test
    public void onlineFileNoticeNamesTheFile() throws Exception {
        // Type 3 carries a notice rather than a card, and its text places the file name inside a
        // fixed sentence.
        View cell = receive(3, 100, "{\"fName\":\"slides.pdf\"}");
        assertEquals("Online file slides.pdf received", text(cell, R.id.text));
    }

    @Test
    public void locationShowsThePlaceCard() throws Exception {
        View cell = receive(1, 6, "{\"latitude\":22.54,\"longitude\":114.05,\"desc\":\"1 Harbour Road\"}");
        android.widget.ImageView card = cell.findViewById(R.id.chat_image);
        // The place card is drawn as the view's background, so the test waits for that background
        // to become a bitmap before reading it.
        assertTrue(StandIns.await(() -> card.getBackground() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) card.getBackground()).getBitmap();
        // The card is 200 by 90 dp, converted to pixels for the test screen's density.
        assertEquals(ScreenUtil.getDipNum(RuntimeEnvironment.getApplication(), 200), bitmap.getWidth());
        assertEquals(ScreenUtil.getDipNum(RuntimeEnvironment.getApplication(), 90), bitmap.getHeight());
    }

    @Test
    public void eachLocationShowsItsOwnPlaceCard() throws Exception {
        bob.sendMessage(sid, "alice", 1, 6, "{\"latitude\":22.54,\"longitude\":114.05,\"desc\":\"1 Harbour Road\"}");
        bob.sendMessage(sid, "alice", 1, 6, "{\"latitude\":22.28,\"longitude\":114.16,\"desc\":\"9 Hill Street\"}");
        // openChat(2) waits for both messages, so children 0 and 1 are the two location cells in
        // order.
        RecyclerView list = openChat(2);
        android.widget.ImageView one = list.getChildAt(0).findViewById(R.id.chat_image);
        android.widget.ImageView two = list.getChildAt(1).findViewById(R.id.chat_image);
        assertTrue(StandIns.await(() -> one.getBackground() instanceof BitmapDrawable && two.getBackground() instanceof BitmapDrawable));
        // each cell draws its own place's card, not the one the first message drew
        assertNotSame(((BitmapDrawable) one.getBackground()).getBitmap(), ((BitmapDrawable) two.getBackground()).getBitmap());
    }

    @Test
    public void richTextWithAMentionShowsItsTextAndATapOpensTheReadState() throws Exception {
        // Three segments: two text pieces with a mention between them.
        View cell = receive(1, 11, "[{\"type\":\"text\",\"text\":\"Please check \"},"
                + "{\"type\":\"remind\",\"text\":\"@alice\"},{\"type\":\"text\",\"text\":\" today\"}]");
        RichTextView rich = cell.findViewById(R.id.message_rich);
        // Text and mention segments that follow one another are joined into a single TextView,
        // giving one child.
        assertEquals(1, rich.getChildCount());
        assertEquals("Please check @alice today", ((TextView) rich.getChildAt(0)).getText().toString());

        // A tap on the rich text opens the read-state screen for this message, keyed by its
        // message id under "msgId".
        rich.performClick();
        Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageReadStateActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(MIMClient.getManager(MessageManager.class).query(sid, 10, 0).get(0).getMid(), read.getStringExtra("msgId"));
    }

    @Test
    public void richTextWithAPictureDownloadsAndShowsIt() throws Exception {
        byte[] png;
        // A bundled resource supplies real image bytes; available() is taken as the full length,
        // and readFully fails if fewer bytes follow.
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.mc_ic_defalult_location)) {
            png = new byte[in.available()];
            new java.io.DataInputStream(in).readFully(png);
        }
        StandIns.file().reset();
        String taskId = StandIns.file().put("map.png", png, "bob", "alice");
        // The image segment names the stored picture's task id and byte size, with dimensions of
        // 200 by 90.
        View cell = receive(1, 11, "[{\"type\":\"text\",\"text\":\"Our new office\"},{\"type\":\"image\",\"taskId\":\""
                + taskId + "\",\"fSize\":" + png.length + ",\"width\":200,\"height\":90}]");
        RichTextView rich = cell.findViewById(R.id.message_rich);
        // The text segment and the image segment become two children: a TextView, then the image
        // view.
        assertEquals(2, rich.getChildCount());
        assertEquals("Our new office", ((TextView) rich.getChildAt(0)).getText().toString());
        MideaGlideImageView picture = (MideaGlideImageView) rich.getChildAt(1);
        assertTrue(StandIns.await(() -> picture.getDrawable() instanceof BitmapDrawable));
        // Once the picture shows, the file record for its task is complete, so it was downloaded
        // through the file manager.
        assertTrue(MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(taskId).isOk());
    }
}

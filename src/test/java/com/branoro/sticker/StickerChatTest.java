/*
 * Drives the chat's emoji and sticker panel for alice, with bob as a peer whose received messages
 * the tests can read. setUp resets the StandIns servers, logs both users in and computes the chat
 * sid; tearDown closes bob's connection. openChat starts ChatActivity through its intent builder
 * and builds the Intent that start() recorded. withText and findGrid search the view tree
 * depth-first for a shown TextView with exact text, or for the first shown RecyclerView.
 * lastCellShowsPicture tells a loaded sticker from the loading placeholder by bitmap width.
 */
package com.branoro.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.activity.ChatActivity;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.drarezo.sticker.emojicon.EmojiconTextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.text.Spanned;
import android.text.style.ImageSpan;

/** The chat input's emoji and sticker panel between alice (the app) and bob (a client on the IM stand-in). */
@RunWith(RobolectricTestRunner.class)
public class StickerChatTest {

    private ImPeer bob;
    private String sid;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        bob = StandIns.loginAliceWithBob();
        // The same sid is used to open alice's chat and for bob's messages to her, so both address
        // one conversation.
        sid = MIMClient.getManager(SidManager.class).getChatSid("alice", "bob");
    }

    @After
    public void tearDown() throws Exception {
        bob.close();
    }

    private ChatActivity openChat() {
        // start() only records the Intent on the application; the next started activity is then
        // taken and built.
        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid("bob").name("Bob").start();
        return Robolectric.buildActivity(ChatActivity.class, org.robolectric.Shadows.shadowOf(
                RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    private static View withText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        // isShown skips views in hidden tabs or pages, and the first match in depth-first order
        // wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The picture of the chat's last cell once Glide has put the loaded one in (not the loading placeholder). */
    private static boolean lastCellShowsPicture(ChatActivity chat) {
        // An empty list gives false; otherwise the last child is the newest message.
        RecyclerView list = chat.findViewById(R.id.chat_list);
        if (list.getChildCount() == 0) {
            return false;
        }
        ImageView image = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chat_image);
        Drawable shown = image == null ? null : image.getDrawable();
        // The loading drawable is cast to BitmapDrawable, and only widths are compared. A loaded
        // picture exactly as wide as the placeholder would still read as loading.
        Drawable loading = ContextCompat.getDrawable(chat, com.drarezo.sticker.R.drawable.sticker_ic_loading);
        return shown instanceof BitmapDrawable
                && ((BitmapDrawable) shown).getBitmap().getWidth() != ((BitmapDrawable) loading).getBitmap().getWidth();
    }

    @Test
    public void panelListsPackagesAndASentStickerReachesBob() throws Exception {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.btn_expression).performClick();
        TabLayout tabs = chat.findViewById(com.drarezo.sticker.R.id.sticker_tabs);
        // the emojis, then the one package of the app key (the other app's package is not listed)
        assertTrue(StandIns.await(() -> tabs.getTabCount() == 2));
        tabs.getTabAt(1).select();
        assertTrue(StandIns.await(() -> withText(chat.getWindow().getDecorView(), "Cats") != null));
        // The package's download button is found by its string. The sticker names, such as
        // "Thanks", appear once the download completes.
        withText(chat.getWindow().getDecorView(), chat.getString(com.drarezo.sticker.R.string.sticker_download)).performClick();
        assertTrue(StandIns.await(() -> withText(chat.getWindow().getDecorView(), "Thanks") != null));

        ((View) withText(chat.getWindow().getDecorView(), "Thanks").getParent()).performClick();
        // Bob must receive exactly one message, the sticker just sent.
        assertTrue(StandIns.await(() -> bob.messages().size() == 1));
        JSONObject sent = bob.messages().get(0);
        // A sticker goes out as subType 24, with a JSON body carrying the sticker's emotionId and
        // its name as content.
        assertEquals(24, sent.getInt("subType"));
        JSONObject body = new JSONObject(sent.getString("body"));
        assertEquals(102, body.getInt("emotionId"));
        assertEquals("Thanks", body.getString("content"));
        // alice's own cell shows the big picture of the downloaded sticker
        assertTrue(StandIns.await(() -> lastCellShowsPicture(chat)));
        // The served paths show that the big picture of sticker 102 was fetched from the sticker
        // server.
        assertTrue(StandIns.sticker().served().contains("pic/big/102"));
    }

    @Test
    public void receivedStickerIsFetchedByIdAndShown() throws Exception {
        ChatActivity chat = openChat();
        // Bob sends the same kind of sticker message, subType 24. Alice's side must then fetch the
        // picture by emotionId 101, as the served path shows.
        bob.sendMessage(sid, "alice", 1, 24, "{\"emotionId\":101,\"packageId\":1,\"content\":\"Hello\",\"width\":24,\"height\":24}");
        assertTrue(StandIns.await(() -> lastCellShowsPicture(chat)));
        assertTrue(StandIns.sticker().served().contains("emoticon/showBigpicByEmotId?id=101"));
    }

    @Test
    public void emojiKeysWriteAndDeleteInTheInput() throws Exception {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.btn_expression).performClick();
        RecyclerView page = null;
        // await is called with an always-true condition before each lookup, giving pending panel
        // work a chance to run; the loop tries up to 50 times.
        for (int i = 0; i < 50 && page == null; i++) {
            StandIns.await(() -> true);
            page = findGrid(chat.findViewById(com.drarezo.sticker.R.id.sticker_pager));
        }
        RecyclerView grid = page;
        // The page holds 21 keys; index 20 is the one that deletes, as the assertion after its
        // click shows.
        assertTrue(StandIns.await(() -> grid.getChildCount() == 21));
        EditText input = chat.findViewById(R.id.edit_input_text);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // Each emoji key appends one code point, which takes two chars in a Java String because it
        // lies above the basic plane.
        assertEquals(new String(Character.toChars(0x1f604)) + new String(Character.toChars(0x1f603)), input.getText().toString());
        grid.getChildAt(20).performClick();
        // Delete removes the whole last emoji, both chars of its pair, not a single char.
        assertEquals(new String(Character.toChars(0x1f604)), input.getText().toString());

        // chat text shows the emoji as its picture
        EmojiconTextView text = new EmojiconTextView(chat);
        text.setEmojiconSize(24);
        text.setText("hi " + new String(Character.toChars(0x1f604)));
        // Of "hi " plus one emoji, only the emoji becomes an ImageSpan, so exactly one span is
        // expected.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
    }

    private static RecyclerView findGrid(View root) {
        // The first shown RecyclerView in depth-first order is the visible page of the pager,
        // since the pager's other pages are not shown.
        if (root instanceof RecyclerView && root.isShown()) {
            return (RecyclerView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = findGrid(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Walks a text message through the favourites flow. bob sends it, alice keeps it from the chat's
 * long-press popup, the favourites list shows it, the edit screen forwards an altered copy, and a
 * long press on the row removes it. Each step feeds the next: the entry kept on the server is what
 * MyFavoritesActivity loads, and the intent the list starts is what builds
 * FavouriteEditTransferActivity. setUp resets and starts the StandIns services and logs alice in
 * with bob as a live peer, and tearDown closes bob. withText finds a label by exact text, and row
 * lays a list out before reading its children.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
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

/** Favourites: kept from the chat's menu, listed, edited and forwarded, deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoritesTest {

    private ImPeer bob;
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

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    @Test
    public void keepListEditForwardAndDelete() throws Exception {
        // bob's message reaches alice's local store asynchronously. Waiting for exactly one stored
        // message makes row 0 of the chat list that message.
        bob.sendMessage(sid, "alice", 1, 1, "the wifi code is 1234");
        assertTrue(StandIns.await(() -> MIMClient.getManager(MessageManager.class).query(sid, 10, 0).size() == 1));
        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid("bob").name("Bob").start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        // long press, "Favourite": the MAM stand-in keeps the message
        RecyclerView chatList = chat.findViewById(R.id.chat_list);
        row(chatList, 0).performLongClick();
        // Idling runs the posted popup, so its content view exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View menu = com.branoro.widget.chatpopup.ChatPopupMenu.getInstance().getPopupListWindow().getContentView();
        // The popup's content view is not laid out by a window, so it is measured and laid out by
        // hand; this gives its items a size before withText searches them.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 200);
        withText(menu, chat.getString(R.string.chat_popup_favorite)).performClick();
        assertTrue(StandIns.await(() -> StandIns.mam().messageFavorites("alice").size() == 1));
        assertEquals("1_1", StandIns.mam().messageFavorites("alice").get(0).get("favorite_type").getAsString());

        // the list shows it; a tap opens the edit screen, whose transfer forwards the edited text
        MyFavoritesActivity favorites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        RecyclerView list = favorites.findViewById(R.id.my_fav_list);
        assertTrue(StandIns.await(() -> list.getAdapter().getItemCount() == 1));
        View item = row(list, 0);
        assertEquals("the wifi code is 1234", ((TextView) item.findViewById(R.id.my_fav_content)).getText().toString());
        // Tapping the row only starts the editor; the started intent is read back from the shadow
        // activity and used to build the editor.
        item.performClick();
        Intent edit = shadowOf(favorites).getNextStartedActivity();
        FavouriteEditTransferActivity editor = Robolectric.buildActivity(FavouriteEditTransferActivity.class, edit).setup().get();
        EditText content = editor.findViewById(R.id.content);
        assertEquals("the wifi code is 1234", content.getText().toString());
        // The text is changed before the transfer, so the forwarded body shows that the edited
        // text is sent rather than the stored one.
        content.setText("wifi: 1234");
        editor.getCustomActionBar().getActionBarView().findViewById(R.id.action_transfer).performClick();
        // Transfer starts the contact chooser for a result. It addresses the chooser by an action
        // built from the package name and carries the message as the EXTRA_MESSAGE serializable.
        Intent forward = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".ContactChooserActivity", forward.getAction());
        assertEquals("wifi: 1234", ((IMMessage) forward.getSerializableExtra(ChatMessageHelper.EXTRA_MESSAGE)).getBody());
        // Returning RESULT_OK from the chooser makes the editor start MyFavoritesActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes the activities stacked above the list.
        shadowOf(editor).receiveResult(forward, android.app.Activity.RESULT_OK, new Intent());
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(MyFavoritesActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // long press deletes it: gone from the server and the list
        row(list, 0).performLongClick();
        // Deletion shows both on the server and in the adapter, so both conditions are awaited
        // together.
        assertTrue(StandIns.await(() -> StandIns.mam().messageFavorites("alice").isEmpty() && list.getAdapter().getItemCount() == 0));
    }
}

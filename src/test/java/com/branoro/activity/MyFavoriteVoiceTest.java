/*
 * Drives a voice message through the app: alice sends a short audio file to bob, keeps it from the
 * chat's long-press popup, then opens the favourites screen to check the shown length and to
 * toggle playback. setUp resets and starts the StandIns services before each run and logs alice in
 * with bob as a connected peer, and tearDown closes that peer. sid is the alice–bob chat id that
 * both the send and the chat screen use. withText and row let the test find and lay out views that
 * no real window has measured.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branoro.ImPeer;
import com.branoro.StandIns;
import com.branoro.bean.ChatBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.AudioManager;
import com.branoro.im.sdk.manager.SidManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** A voice message alice sent and kept: the favourites list shows its length and plays it. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteVoiceTest {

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

    /**
     * Searches depth-first from root for the first TextView whose text equals text exactly. It
     * returns null when nothing matches, so a missing label shows up as a NullPointerException at
     * the caller's performClick.
     */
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

    /**
     * A RecyclerView only creates its child rows during layout, so the list is measured and laid
     * out on a 1080 by 1920 area first. position indexes the attached children, which matches the
     * adapter position only while the list sits scrolled to the top.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    @Test
    public void keptVoiceShowsItsLengthAndPlays() throws Exception {
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        // Only this file's path and the 3000 ms duration passed on the next line are used by the
        // steps below.
        Files.write(voice.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        ChatBean.getInstance().chatAudioMessage(sid, "bob", voice.getPath(), 3000, null, null);
        // Waits until bob's peer has received the message, so the chat history holds it before the
        // chat screen opens.
        assertTrue(StandIns.await(() -> bob.messages().size() == 1));

        // start goes through the application, so the intent is taken back from the shadow
        // application and the activity is built from it by hand.
        ChatActivity.intent(RuntimeEnvironment.getApplication()).sid(sid).uid("bob").name("Bob").start();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        row((RecyclerView) chat.findViewById(R.id.chat_list), 0).performLongClick();
        // The popup is posted to the main looper; idling the looper runs that post so the menu
        // exists before its content view is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View menu = com.branoro.widget.chatpopup.ChatPopupMenu.getInstance().getPopupListWindow().getContentView();
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 200);
        withText(menu, chat.getString(R.string.chat_popup_favorite)).performClick();
        assertTrue(StandIns.await(() -> StandIns.mam().messageFavorites("alice").size() == 1));
        assertEquals("1_9", StandIns.mam().messageFavorites("alice").get(0).get("favorite_type").getAsString());

        MyFavoritesActivity favorites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        RecyclerView list = favorites.findViewById(R.id.my_fav_list);
        // The favourites list loads asynchronously, so the test waits for exactly one row before
        // reading it.
        assertTrue(StandIns.await(() -> list.getAdapter().getItemCount() == 1));
        TextView audio = row(list, 0).findViewById(R.id.audio_view);
        // The 3000 ms length appears as 3 through the chat_voice_length format string.
        assertEquals(favorites.getString(R.string.chat_voice_length, 3), audio.getText().toString());

        // ShadowMediaPlayer needs media info registered for a path before a player can prepare it;
        // here that is a 3000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioManager player = MIMClient.getManager(AudioManager.class);
        // Two clicks on the same view go to the shared AudioManager: the first starts playback and
        // the second stops it.
        audio.performClick();
        assertTrue(player.isPlaying());
        audio.performClick();
        assertFalse(player.isPlaying());
    }
}

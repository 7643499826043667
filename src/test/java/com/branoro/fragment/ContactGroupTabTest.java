/*
 * Robolectric test of the contacts tab of MainActivity, driven through the real widgets of the
 * logged-in main screen. Server state is changed directly through ContactBean's REST client, and a
 * pull refresh brings the change into the list. Rows are found by their visible text after a
 * forced layout pass; find returns the TextView's parent, so clicks land on the row or header
 * holding the label. The test ends by putting the server's starred contacts back, since that state
 * outlives the test.
 */
package com.branoro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.activity.ChatActivity;
import com.branoro.activity.ContactBookActivity;
import com.branoro.activity.GroupAndDiscussionActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.SearchActivity;
import com.branoro.bean.ContactBean;
import com.branoro.connect.R;
import com.branoro.map.sdk.MapSDK;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableStickyListHeadersListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/** The contacts tab: starred contacts by group, collapse and expand, pull to refresh, delete, header entries. */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupTabTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the state StandIns.reset leaves behind.
        StandIns.reset();
        StandIns.start();
    }

    @Test
    public void starredContactsByGroup() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        StandIns.showTab(main, main.getString(com.branoro.connect.R.string.mc_home_contact));
        PullToRefreshExpandableStickyListHeadersListView pull = main.findViewById(R.id.pullToRefreshListView);
        ExpandableStickyListHeadersListView list = pull.getRefreshableView();
        // The list fills asynchronously after the tab is shown, so the seeded starred contact is
        // awaited; the group header must be there too.
        assertTrue(StandIns.await(() -> texts(list).contains("Bob Li")));
        assertTrue(texts(list).contains("Starred"));

        // the group's header collapses and expands it
        long headerId = "Starred".hashCode();
        // The collapse check uses the group title's hashCode as the header id, so it passes only
        // while the adapter derives header ids that way. The first click collapses the group, and
        // the second expands it again.
        find(list, "Starred").performClick();
        assertTrue(list.isHeaderCollapsed(headerId));
        find(list, "Starred").performClick();
        assertFalse(list.isHeaderCollapsed(headerId));

        // starred elsewhere: a pull shows carol
        ContactBean.getInstance(main).getRxRestClient().addContact(MapSDK.getBaseAppKey(), "alice", "carol", null).blockingFirst();
        // The contact was added at the server through the REST client, with blockingFirst waiting
        // for the reply; only this refresh can bring it into the list.
        pull.pullDown();
        assertTrue(StandIns.await(() -> texts(list).contains("Carol Wang")));

        // long press, confirm: bob is no longer starred at the server, nor in the tab
        find(list, "Bob Li").performLongClick();
        // The confirm dialog can appear after the long click returns, so the latest dialog is
        // polled until it is an AlertDialog.
        assertTrue(StandIns.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the row must disappear, the server must no longer hold bob among
        // alice's contacts, and the other starred contact must stay.
        assertTrue(StandIns.await(() -> !texts(list).contains("Bob Li")));
        assertFalse(StandIns.org().contactsOf("alice").contains("bob"));
        assertTrue(texts(list).contains("Carol Wang"));

        // header entries open their screens
        Object[][] entries = {{R.id.address_book_layout, ContactBookActivity.class}, {R.id.group_layout, GroupAndDiscussionActivity.class},
                {com.branoro.R.id.search, SearchActivity.class}, {R.id.pc_layout, ChatActivity.class}};
        // Each header entry is clicked in turn, and the next started activity is read straight
        // after. getNextStartedActivity consumes intents in order, so each intent is matched to
        // the click that started it.
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // the seed's stars back (bob, not carol), so later tests see them
        ContactBean.getInstance(main).getRxRestClient().addContact(MapSDK.getBaseAppKey(), "alice", "bob", null).blockingFirst();
        // Adding bob back and removing carol returns the server to the seeded stars, since that
        // state is not part of the reset.
        ContactBean.getInstance(main).getRxRestClient().removeContact(MapSDK.getBaseAppKey(), "alice", "carol").blockingFirst();
    }

    /**
     * Forces a measure and layout at a fixed 1080 by 1920 size, so the list has rows laid out for
     * its current data before their texts are read.
     */
    private static List<String> texts(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return StandIns.visibleTexts(list);
    }

    /** The row (or header) that shows the text. */
    private static View find(View root, String text) {
        // Called only for its layout pass; the returned texts are discarded.
        texts(root);
        View found = search(root, text);
        if (found == null) {
            // The failure message lists every visible text, which shows what the list held
            // instead.
            throw new AssertionError(text + " not in " + StandIns.visibleTexts(root));
        }
        // The match is the TextView itself. Its parent is returned so that clicks reach the row or
        // header view that handles them, not the label.
        return (View) found.getParent();
    }

    /**
     * A depth-first search in child order that returns the first visible TextView whose text
     * equals the given string, or null.
     */
    private static View search(View view, String text) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree, so hidden rows
        // never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

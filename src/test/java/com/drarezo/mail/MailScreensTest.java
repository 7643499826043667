/*
 * Drives mail screens under Robolectric, each test building its screen from the same intent or
 * factory the app uses and then checking what it shows or does. StandIns is reset before every
 * test. The show helper hosts a fragment in a plain FragmentActivity and commits synchronously, so
 * the fragment's view exists as soon as it returns. portAfterToggle then relies on that view: it
 * clicks a security checkbox and reads back the port field the form refilled.
 */
package com.drarezo.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.branoro.StandIns;
import com.drarezo.mail.activity.AddressListActivity;
import com.drarezo.mail.activity.K9ListActivity;
import com.drarezo.mail.fragment.SearchAdviseFragment;
import com.drarezo.mail.helper.SizeFormatter;
import com.melletix.k9.fragment.IMAPFragment;
import com.melletix.k9.fragment.POPFragment;
import com.melletix.k9.mail.Address;
import com.melletix.k9.provider.K9FileProvider;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mail screens started by their intents: the address list, the older server forms, attachment URIs. */
@RunWith(RobolectricTestRunner.class)
public class MailScreensTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
    }

    @Test
    public void addressListShowsEveryRecipient() {
        // A bare activity acts as the caller, so the intent that AddressListActivity.start builds
        // is recorded on its shadow instead of launching anything.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The second address has a null display name; its address is still expected among the
        // visible texts below.
        AddressListActivity.start(host, "To", new Address("bob@example.com", "Bob Li"),
                new Address("carol@example.com", null));
        // This pops the recorded intent, and building the screen from it gives the screen the same
        // extras a real start would.
        Intent intent = shadowOf(host).getNextStartedActivity();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        // RecyclerView binds its rows only during a layout pass, so the test measures the list and
        // lays it out in a 480 by 800 box before reading texts.
        list.findViewById(R.id.recycler_view).measure(0, 0);
        list.findViewById(R.id.recycler_view).layout(0, 0, 480, 800);
        List<String> texts = StandIns.visibleTexts(list);
        // The full text list is the failure message, so a miss shows what was actually visible;
        // the label passed to start must also appear as the toolbar title.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("To", "Bob Li", "bob@example.com", "carol@example.com")));
        assertEquals("To", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void mailListVolumeKeysMoveTheSelectionOnlyWhenSwitchedOn() {
        // Built with no intent, because only its key handling is under test.
        K9ListActivity list = Robolectric.buildActivity(K9ListActivity.class).setup().get();
        // Three rows leave room to move the selection down from position 0 to 1.
        list.setListAdapter(new android.widget.ArrayAdapter<>(list, android.R.layout.simple_list_item_1,
                new String[] {"one", "two", "three"}));
        list.getListView().setSelection(0);
        // With the preference not yet set, volume-down is not consumed, so onKeyDown returns false
        // and the key goes on to the system.
        assertFalse(list.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));

        // commit writes synchronously, so the very next key event sees the switch on; the file
        // name and key must be the ones the activity reads.
        list.getSharedPreferences("mail_accounts", 0).edit().putBoolean("useVolumeKeysForListNavigation", true).commit();
        assertTrue(list.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // One volume-down press moves the selection by exactly one row, from 0 to 1.
        assertEquals(1, list.getListView().getSelectedItemPosition());
        // The release must be consumed as well as the press.
        assertTrue(list.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
    }

    /**
     * Each call builds its own host, so the IMAP and POP forms live in separate activities;
     * commitNow makes getView usable at once, where a plain commit would leave it null until the
     * main looper ran.
     */
    private Fragment show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Each click flips the box, so successive calls on the same pair alternate between the secure
     * and the plain default port.
     */
    private String portAfterToggle(Fragment form, int box, int port) {
        ((CheckBox) form.getView().findViewById(box)).performClick();
        return ((EditText) form.getView().findViewById(port)).getText().toString();
    }

    @Test
    public void olderServerFormsFillTheDefaultPortsOfTheSecurityChosen() {
        Fragment imap = show(IMAPFragment.newInstance("IMAP", "alice@example.com", "alice-mail"));
        // Starting with SSL off, the first click turns it on and the receive port becomes 993; the
        // second turns it off and gives 143.
        assertEquals("993", portAfterToggle(imap, R.id.mail_receive_ssl, R.id.mail_receive_port));
        assertEquals("143", portAfterToggle(imap, R.id.mail_receive_ssl, R.id.mail_receive_port));
        // The send box is separate from the receive box: on gives 465, and off again gives 587.
        assertEquals("465", portAfterToggle(imap, R.id.mail_send_ssl, R.id.mail_send_port));
        assertEquals("587", portAfterToggle(imap, R.id.mail_send_ssl, R.id.mail_send_port));

        Fragment pop = show(POPFragment.newInstance("POP3", "alice@example.com", "alice-mail"));
        // The POP form follows the same pattern with its own receive ports, 995 with SSL and 110
        // without, while its secure send port is also 465.
        assertEquals("995", portAfterToggle(pop, R.id.mail_receive_ssl, R.id.mail_receive_port));
        assertEquals("110", portAfterToggle(pop, R.id.mail_receive_ssl, R.id.mail_receive_port));
        assertEquals("465", portAfterToggle(pop, R.id.mail_send_ssl, R.id.mail_send_port));
    }

    @Test
    public void searchAdviceReportsTheTappedFilter() {
        SearchAdviseFragment advice = SearchAdviseFragment.newInstance();
        List<SearchAdviseFragment.Option> tapped = new java.util.ArrayList<>();
        // Each reported option is appended, so the list keeps the order of the taps.
        advice.setOnOptionClickListener(tapped::add);
        // The listener is set before the fragment is shown, so the fragment must hold it from
        // before its view exists.
        show(advice);
        advice.getView().findViewById(R.id.flagged).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        advice.getView().findViewById(R.id.attachment).performClick();
        // Exactly two entries, Flagged then Attachment, show each click was reported once and in
        // tap order.
        assertEquals(java.util.Arrays.asList(SearchAdviseFragment.Option.Flagged, SearchAdviseFragment.Option.Attachment), tapped);
        // Unread is only checked as shown, never tapped.
        assertTrue(StandIns.visibleTexts(advice.getView()).contains("Unread"));
    }

    @Test
    public void attachmentSizesAreShortAndUrisCarryTheirMimeType() {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers when the process starts; Robolectric on demand.
        app.getContentResolver().acquireContentProviderClient("com.branoro.connect.fileprovider").release();
        // The mime type given here is the one getType must return for the URI below.
        Uri uri = K9FileProvider.getUriForFile(app, new File(app.getCacheDir(), "report.txt"), "text/plain");
        // The authority must be the one whose provider was created above.
        assertEquals("com.branoro.connect.fileprovider", uri.getAuthority());
        assertEquals("text/plain", app.getContentResolver().getType(uri));

        // Below one kilobyte the size prints as whole bytes with no decimal: 512 gives 512B.
        assertEquals("512B", SizeFormatter.formatSize(app, 512));
        // KB and MB keep one decimal: 2048 gives 2.0KB and 1536000 gives 1.5MB.
        assertEquals("2.0KB", SizeFormatter.formatSize(app, 2048));
        assertEquals("1.5MB", SizeFormatter.formatSize(app, 1536000));
    }
}

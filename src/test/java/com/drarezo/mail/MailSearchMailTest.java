/*
 * Checks the mail search screen from login to result. Mail is first set up through the account
 * form and the inbox is synced, and only then is the search screen built. The test searches by
 * sender, flags a row through its swipe action, taps the row to open the message, and ends on a
 * subject search with no match. It holds the gateway's JSON message objects, edits them before the
 * sync and polls them afterwards to see the screen's asynchronous actions arrive.
 */
package com.drarezo.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.branoro.StandIns;
import com.branoro.utils.MailUtil;
import com.drarezo.mail.activity.AccountValidateActivity;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.activity.ActivityListener;
import com.google.gson.JsonObject;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.activity.MessageViewActivity;
import com.melletix.k9.midea.MailSearchMailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The older UI's mail search (started by its intent): over the mailbox's synced folder in the local store. */
@RunWith(RobolectricTestRunner.class)
public class MailSearchMailTest {

    @Test
    public void searchBySenderListsTheirMailSwipeFlagsItAndATapOpensIt() throws Exception {
        StandIns.reset();
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // The test stops here if logging in returns nothing, before any mail is touched.
        assertNotNull(StandIns.login("alice", "alice123"));
        // Subjects from senders whose address starts with the searched word, in gateway order; the
        // search must later show exactly this many rows.
        List<String> carols = new ArrayList<>();
        JsonObject lunch = null;
        for (JsonObject m : StandIns.mail().messages("alice@example.com", "INBOX")) {
            if (m.get("sender").getAsString().startsWith("carol@")) {
                carols.add(m.get("subject").getAsString());
            }
            // Keeps the last message with that subject; lunch stays null if none matches.
            lunch = "Lunch on Friday".equals(m.get("subject").getAsString()) ? m : lunch;
        }
        // Both fields are set to 0 on the gateway copy, so the later checks for 1 can pass only
        // through the screen's own flag and read actions.
        lunch.addProperty("flag", 0);
        lunch.addProperty("isRead", 0);

        // Set up alice's mail and sync the mailbox's inbox, as opening mail does.
        MailUtil.openMail(app);
        // openMail starts the setup screen from the application, so its intent is taken from the
        // application's shadow.
        AccountValidateActivity setup = Robolectric.buildActivity(AccountValidateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        EditText server = setup.findViewById(R.id.mail_receive_server);
        // The form is filled in asynchronously, so the test waits until the server field has text
        // before typing.
        assertTrue(StandIns.await(() -> server.getText().length() > 0));
        ((EditText) setup.findViewById(R.id.mail_address)).setText("alice@example.com");
        ((EditText) setup.findViewById(R.id.mail_password)).setText("alice-mail");
        // This fires the validate menu action as a toolbar tap would; the screen then finishes on
        // its own, hence the wait on isFinishing.
        shadowOf(setup).clickMenuItem(R.id.action_validate);
        assertTrue(StandIns.await(setup::isFinishing));
        Account account = Preferences.getPreferences(app).getDefaultAccount();
        AtomicBoolean synced = new AtomicBoolean();
        // Only the inbox is synced; the finished callback sets the flag the wait below polls.
        MessagingController.getInstance(app).synchronizeMailbox(account, account.getInboxFolderName(),
                new ActivityListener() {
                    @Override
                    public void synchronizeMailboxFinished(Account a, String folder, int total, int news) {
                        synced.set(true);
                    }
                }, null);
        // The search screen must be built only after the sync has finished, so the synced mail is
        // there to search.
        assertTrue(StandIns.await(synced::get));

        MailSearchMailActivity search = Robolectric.buildActivity(MailSearchMailActivity.class).setup().get();
        ListView rows = search.findViewById(R.id.listview);
        ((EditText) search.findViewById(R.id.edit)).setText("carol");
        // Results arrive asynchronously, so the test waits for the row count instead of checking
        // at once.
        assertTrue(StandIns.await(() -> rows.getChildCount() == carols.size()));
        assertTrue(StandIns.visibleTexts(search).containsAll(carols));

        // The swipe row's red-flag action flags the message on the gateway.
        int at = carols.indexOf("Lunch on Friday");
        ViewGroup row = (ViewGroup) rows.getChildAt(at);
        // Clicking the action view directly skips the swipe gesture itself.
        row.findViewById(R.id.text_mark_red).performClick();
        // lunch is reassigned in the loop and so is not effectively final; the lambdas below need
        // this final copy.
        JsonObject flagged = lunch;
        assertTrue(StandIns.await(() -> flagged.get("flag").getAsInt() == 1));

        // A tap on the unread row marks it read and opens the message.
        rows.performItemClick(row, at, at);
        Intent view = shadowOf(search).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), view.getComponent().getClassName());
        // The reference arrives as a Parcelable extra, and its uid must equal the gateway's itemId
        // of the tapped message.
        MessageReference ref = view.getParcelableExtra("messageReference");
        assertEquals(lunch.get("itemId").getAsString(), ref.getUid());
        // Marking read happens asynchronously after the tap, so it is polled like the flag.
        assertTrue(StandIns.await(() -> flagged.get("isRead").getAsInt() == 1));

        // The subject tab with a word no subject holds shows the empty state.
        ViewGroup tabs = search.findViewById(R.id.segment);
        // The tab at index 2 is clicked before the text changes, so the new query runs under that
        // tab.
        tabs.getChildAt(2).performClick();
        ((EditText) search.findViewById(R.id.edit)).setText("zebra");
        // Checked without await, so the empty state must appear as soon as the text changes.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_datas).getVisibility());
        // The list is hidden, not merely left empty.
        assertEquals(View.GONE, rows.getVisibility());
    }
}

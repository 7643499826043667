/*
 * Robolectric tests that drive the older mail screens one activity at a time, handing each step's
 * started intent to the next activity that is built. setUp resets and starts StandIns, logs in
 * with a password through ModuleBean, and waits for MapSDK to hold an access token before any test
 * runs. The tests then run the welcome form, account setup, the message list and the message view
 * against the messages that StandIns.mail() serves. The last test reads back the JsonObject
 * messages it changed to check what the view wrote to them. MailSetupTest.await polls each
 * asynchronous result.
 */
package com.drarezo.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.activity.MessageViewActivity;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.store.exchange.ExchangeStore;

import com.branoro.StandIns;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.drarezo.mail.activity.AccountValidateActivity;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.midea.WelcomeActivity;
import com.melletix.k9.search.LocalSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older mail UI, each screen by its intent: the welcome form starts the setup; the message list and view. */
@RunWith(RobolectricTestRunner.class)
public class MailOlderUiTest {

    /**
     * Set in setUp for each test and used as the context for Preferences and for building intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Called before start() so each test begins from the reset state.
        StandIns.reset();
        StandIns.start();
        StandIns.mail();
        app = RuntimeEnvironment.getApplication();
        // The login finishes asynchronously, so the next line polls for the token; a false result
        // from await fails setUp.
        ModuleBean.getInstance(app).pwdLogin("alice", "alice123");
        assertTrue(MailSetupTest.await(() -> MapSDK.getAccessToken() != null));
    }

    @Test
    public void welcomeFormStartsSetupThatLogsInAndTheListShowsTheFolder() throws Exception {
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.account_email)).setText("alice@example.com");
        ((EditText) welcome.findViewById(R.id.account_password)).setText("alice-mail");
        welcome.findViewById(R.id.login).performClick();
        // The welcome activity does not open the setup screen itself; the shadow records the
        // intent the click started, and the test builds that activity from it.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AccountValidateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("alice@example.com", next.getStringExtra("username"));
        // The default is true, so this passes only when the extra is present and set to false.
        assertFalse(next.getBooleanExtra("need_configure", true));

        // With the login passed and nothing to configure, the setup checks it at once.
        AccountValidateActivity setup = Robolectric.buildActivity(AccountValidateActivity.class, next).setup().get();
        // The visible texts are the failure message, so a failed setup shows what the screen
        // displayed.
        assertTrue(StandIns.visibleTexts(setup).toString(), MailSetupTest.await(setup::isFinishing));
        // Setup is done once the activity finishes; by then the account must be stored as the
        // default.
        Account account = Preferences.getPreferences(app).getDefaultAccount();
        assertEquals("alice@example.com", account.getEmail());

        // What WelcomeActivity opens for an existing account: the list of its auto-expand folder.
        LocalSearch search = new LocalSearch(account.getAutoExpandFolderName());
        // The search allows one folder and one account, so the list shows only this account's
        // auto-expand folder.
        search.addAllowedFolder(account.getAutoExpandFolderName());
        search.addAccountUuid(account.getUuid());
        // Started from welcome, so the intent is recorded on welcome's shadow and read back on the
        // next line.
        MessageList.actionDisplaySearch(welcome, search, false, true);
        MessageList list = Robolectric.buildActivity(MessageList.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        assertTrue(MailSetupTest.await(() -> rows.getAdapter() != null));
        // The row count must match the INBOX messages StandIns holds, which assumes the
        // auto-expand folder is INBOX.
        assertEquals(StandIns.mail().messages("alice@example.com", "INBOX").size(), rows.getAdapter().getCount());
        String all = "";
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row's text is joined with "|" so the failure message below shows every row.
            all += rows.getAdapter().getItem(i) + "|";
        }
        assertTrue(all, all.contains("Quarterly report") && all.contains("● bob"));
        assertTrue(StandIns.visibleTexts(list).contains("INBOX"));
    }

    @Test
    public void welcomeOpenedAgainWithTheSameConfigKeepsTheAccount() throws Exception {
        // The same intent, with MAIL_CONFIG "cfg", builds welcome twice: once to set up and once
        // to reopen.
        Intent start = new Intent(app, WelcomeActivity.class).putExtra(WelcomeActivity.USERNAME, "alice@example.com")
                .putExtra(WelcomeActivity.PASSWORD, "alice-mail").putExtra(WelcomeActivity.MAIL_CONFIG, "cfg");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
        AccountValidateActivity setup = Robolectric.buildActivity(AccountValidateActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        assertTrue(MailSetupTest.await(setup::isFinishing));
        WelcomeActivity reopened = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
        // With the account stored and the config unchanged, the second welcome opens MessageList
        // instead of setup.
        assertEquals(MessageList.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapOnAListRowOpensTheMessage() throws Exception {
        // Set up through the welcome form; welcome, opened again for the set-up user, lists the inbox.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.account_email)).setText("alice@example.com");
        ((EditText) welcome.findViewById(R.id.account_password)).setText("alice-mail");
        welcome.findViewById(R.id.login).performClick();
        AccountValidateActivity setup = Robolectric.buildActivity(AccountValidateActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        assertTrue(MailSetupTest.await(setup::isFinishing));
        // MAIL_CONFIG is empty here, unlike the "cfg" used in the earlier test.
        Intent again = new Intent(app, WelcomeActivity.class).putExtra(WelcomeActivity.USERNAME, "alice@example.com")
                .putExtra(WelcomeActivity.PASSWORD, "alice-mail").putExtra(WelcomeActivity.MAIL_CONFIG, "");
        WelcomeActivity reopened = Robolectric.buildActivity(WelcomeActivity.class, again).setup().get();
        MessageList list = Robolectric.buildActivity(MessageList.class, shadowOf(reopened).getNextStartedActivity())
                .setup().get();
        ListView rows = list.findViewById(R.id.listview);
        assertTrue(MailSetupTest.await(() -> rows.getAdapter() != null));
        // at keeps the last row whose text ends in "\nWelcome"; with four rows and a match only at
        // 2, at ends as 2, and with no match it stays -1.
        int at = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            at = rows.getAdapter().getItem(i).toString().endsWith("\nWelcome") ? i : at;
        }
        // Position and id are both passed as at; no row view is given.
        rows.performItemClick(null, at, at);

        // The row click starts the message view from the list, so the intent is on the list's
        // shadow.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), intent.getComponent().getClassName());
        MessageViewActivity view = Robolectric.buildActivity(MessageViewActivity.class, intent).setup().get();
        TextView body = view.findViewById(R.id.message_body);
        // The body loads asynchronously, so this polls until the exact text appears.
        assertTrue(MailSetupTest.await(() -> "Welcome to the team.".equals(body.getText().toString())));
        assertTrue(StandIns.visibleTexts(view).containsAll(java.util.Arrays.asList("INBOX", "Welcome")));
    }

    @Test
    public void olderMessageViewShowsTheMessageMarksItReadAndTogglesTheFlag() throws Exception {
        Preferences preferences = Preferences.getPreferences(app);
        Account account = preferences.newAccount();
        account.setEmail("alice@example.com");
        account.setStoreUri(ExchangeStore.createUri(new ServerSettings(ServerSettings.Type.MideaExchange, "127.0.0.1",
                StandIns.mail().getPort(), ConnectionSecurity.NONE, AuthType.PLAIN, "alice", "alice-mail", null)));
        // Asks the remote store for its namespaces before the account is saved.
        account.getRemoteStore().getPersonalNamespaces(true);
        preferences.saveAccount(account);
        JsonObject lunch = null;
        // lunch ends as the last INBOX message with that subject, or stays null if none matches.
        for (JsonObject m : StandIns.mail().messages("alice@example.com", "INBOX")) {
            lunch = "Lunch on Friday".equals(m.get("subject").getAsString()) ? m : lunch;
        }
        // Setting the message flagged and unread lets the asserts below see the view clear isRead
        // and, after the click, flag on these same objects.
        lunch.addProperty("flag", 1);
        lunch.addProperty("isRead", 0);

        // The reference names the message by account UUID, inbox folder and the message's itemId;
        // HEADER_TITLE supplies the "Inbox" text checked below.
        Intent intent = new Intent(app, MessageViewActivity.class)
                .putExtra(MessageViewActivity.HEADER_TITLE, "Inbox")
                .putExtra(MessageViewActivity.MESSAGE_REFERENCE, new MessageReference(account.getUuid(),
                        account.getInboxFolderName(), lunch.get("itemId").getAsString(), null));
        MessageViewActivity view = Robolectric.buildActivity(MessageViewActivity.class, intent).setup().get();
        TextView body = view.findViewById(R.id.message_body);
        // Waits until any body text has loaded, so the exact comparison below does not run on an
        // empty view.
        assertTrue(MailSetupTest.await(() -> body.getText().length() > 0));
        assertEquals("Shall we meet at noon?", body.getText().toString());
        assertTrue(StandIns.visibleTexts(view).containsAll(java.util.Arrays.asList("Inbox", "Lunch on Friday", "carol")));
        // Opening the message set isRead from 0 to 1 on the object StandIns holds.
        assertEquals(1, lunch.get("isRead").getAsInt());
        // img_right is visible while the message is flagged.
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_right).getVisibility());

        view.findViewById(R.id.message_flag).performClick();
        // The flag toggle is asynchronous: the test waits for img_right to hide, then checks that
        // flag went from 1 back to 0.
        assertTrue(MailSetupTest.await(() -> view.findViewById(R.id.img_right).getVisibility() == View.GONE));
        assertEquals(0, lunch.get("flag").getAsInt());
    }
}

package com.drarezo.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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

/** The older mail UI, each screen by its intent: the welcome form starts the setup; the message list. */
@RunWith(RobolectricTestRunner.class)
public class MailOlderUiTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.mail();
        app = RuntimeEnvironment.getApplication();
        ModuleBean.getInstance(app).pwdLogin("alice", "alice123");
        assertTrue(MailSetupTest.await(() -> MapSDK.getAccessToken() != null));
    }

    @Test
    public void welcomeFormStartsSetupThatLogsInAndTheListShowsTheFolder() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((EditText) welcome.findViewById(R.id.account_email)).setText("alice@example.com");
        ((EditText) welcome.findViewById(R.id.account_password)).setText("alice-mail");
        welcome.findViewById(R.id.login).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AccountValidateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("alice@example.com", next.getStringExtra("username"));
        assertFalse(next.getBooleanExtra("need_configure", true));

        // With the login passed and nothing to configure, the setup checks it at once.
        AccountValidateActivity setup = Robolectric.buildActivity(AccountValidateActivity.class, next).setup().get();
        assertTrue(StandIns.visibleTexts(setup).toString(), MailSetupTest.await(setup::isFinishing));
        Account account = Preferences.getPreferences(app).getDefaultAccount();
        assertEquals("alice@example.com", account.getEmail());

        // What WelcomeActivity opens for an existing account: the list of its auto-expand folder.
        LocalSearch search = new LocalSearch(account.getAutoExpandFolderName());
        search.addAllowedFolder(account.getAutoExpandFolderName());
        search.addAccountUuid(account.getUuid());
        MessageList.actionDisplaySearch(welcome, search, false, true);
        MessageList list = Robolectric.buildActivity(MessageList.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.listview);
        assertTrue(MailSetupTest.await(() -> rows.getAdapter() != null));
        assertEquals(StandIns.mail().messages("alice@example.com", "INBOX").size(), rows.getAdapter().getCount());
        String all = "";
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            all += rows.getAdapter().getItem(i) + "|";
        }
        assertTrue(all, all.contains("Quarterly report") && all.contains("● bob"));
        assertTrue(StandIns.visibleTexts(list).contains("INBOX"));
    }
}

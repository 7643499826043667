package com.drarezo.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.utils.MailUtil;
import com.drarezo.mail.activity.AccountValidateActivity;
import com.google.gson.JsonObject;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening mail the first time: setup against the gateway, a wrong password, the unread count, reset. */
@RunWith(RobolectricTestRunner.class)
public class MailSetupTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.mail();
        app = RuntimeEnvironment.getApplication();
        ModuleBean.getInstance(app).pwdLogin("alice", "alice123");
        assertTrue(await(() -> MapSDK.getAccessToken() != null));
    }

    /** Waits up to 30 s: the first requests of a cold test process are slow on a busy machine. */
    static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        return StandIns.await(condition) || StandIns.await(condition) || StandIns.await(condition);
    }

    /** Starts what MailUtil started and waits until the form is filled from the backend's mail config. */
    private AccountValidateActivity startSetup(Intent intent) throws Exception {
        assertEquals(AccountValidateActivity.class.getName(), intent.getComponent().getClassName());
        AccountValidateActivity setup = Robolectric.buildActivity(AccountValidateActivity.class, intent).setup().get();
        EditText server = setup.findViewById(R.id.mail_receive_server);
        assertTrue(await(() -> server.getText().length() > 0));
        return setup;
    }

    private void validate(AccountValidateActivity setup, String password) {
        ((EditText) setup.findViewById(R.id.mail_address)).setText("alice@example.com");
        ((EditText) setup.findViewById(R.id.mail_password)).setText(password);
        shadowOf(setup).clickMenuItem(R.id.action_validate);
    }

    @Test
    public void firstOpenSetsUpAccountAgainstGatewayAndOpensMailbox() throws Exception {
        MailUtil.openMail(app);
        AccountValidateActivity setup = startSetup(shadowOf(app).getNextStartedActivity());
        assertEquals("127.0.0.1", ((EditText) setup.findViewById(R.id.mail_receive_server)).getText().toString());
        assertEquals(String.valueOf(StandIns.mail().getPort()),
                ((EditText) setup.findViewById(R.id.mail_receive_port)).getText().toString());

        validate(setup, "alice-mail");
        assertTrue(await(setup::isFinishing));
        Account account = Preferences.getPreferences(app).getDefaultAccount();
        assertEquals("alice@example.com", account.getEmail());
        assertEquals("INBOX\u0005@1", account.getInboxFolderName());
        assertEquals("Sent Items\u0005@3", account.getSentFolderName());
        Intent mailbox = shadowOf(setup).getNextStartedActivity();
        assertEquals(com.drarezo.mail.activity.NewMessageList.class.getName(), mailbox.getComponent().getClassName());

        // The Me tab row: the inbox's unread count on the gateway.
        int unread = 0;
        for (JsonObject m : StandIns.mail().messages("alice@example.com", "INBOX")) {
            unread += m.get("isRead").getAsInt() == 0 ? 1 : 0;
        }
        TextView tip = new TextView(setup);
        tip.setVisibility(View.GONE);
        MailUtil.showMailUnreadCount(setup, tip);
        String expected = String.valueOf(unread);
        assertTrue(await(() -> expected.equals(tip.getText().toString())));
        assertEquals(unread > 0 ? View.VISIBLE : View.GONE, tip.getVisibility());

        // Opening mail again goes straight to the mailbox.
        MailUtil.openMail(setup);
        assertEquals(com.drarezo.mail.activity.NewMessageList.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheStoreErrorAndSavesNoAccount() throws Exception {
        MailUtil.openMail(app);
        AccountValidateActivity setup = startSetup(shadowOf(app).getNextStartedActivity());
        validate(setup, "wrong");
        TextView tips = setup.findViewById(R.id.tips);
        assertTrue(await(() -> tips.getVisibility() == View.VISIBLE));
        assertTrue(tips.getText().toString(), tips.getText().toString().contains("Error with code 400"));
        assertNull(Preferences.getPreferences(app).getDefaultAccount());
        assertTrue(StandIns.visibleTexts(setup).contains("alice@example.com"));
    }

    private AccountValidateActivity setUpAccount() throws Exception {
        MailUtil.openMail(app);
        AccountValidateActivity setup = startSetup(shadowOf(app).getNextStartedActivity());
        validate(setup, "alice-mail");
        assertTrue(await(setup::isFinishing));
        assertNotNull(Preferences.getPreferences(app).getDefaultAccount());
        return setup;
    }

    @Test
    public void recipientSuggestionsAreThePeopleOfTheMailbox() throws Exception {
        setUpAccount();
        String uuid = Preferences.getPreferences(app).getDefaultAccount().getUuid();
        java.util.List<String> addresses = new java.util.ArrayList<>();
        for (com.melletix.k9.mail.Address a : DataUtil.getAllAddress(app, uuid, "@")) {
            addresses.add(a.getAddress());
        }
        assertTrue(addresses.toString(), addresses.contains("bob@example.com") && addresses.contains("carol@example.com"));
        assertTrue(addresses.toString(), !addresses.contains("alice@example.com"));
    }

    @Test
    public void resetMailForgetsTheAccount() throws Exception {
        AccountValidateActivity setup = setUpAccount();

        AccountValidateActivity host = Robolectric.buildActivity(AccountValidateActivity.class, setup.getIntent()).get();
        MailUtil.resetMail(host);
        startSetup(shadowOf(host).getNextStartedActivity());
        assertNull(Preferences.getPreferences(app).getDefaultAccount());
    }
}

package com.melletix.k9.mail.store.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.branoro.StandIns;
import com.google.gson.JsonObject;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.FetchProfile;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.internet.MessageExtractor;
import com.melletix.k9.mail.internet.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gateway store against the mail gateway stand-in: what the mailbox screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeStoreTest {

    private ExchangeStore store;
    private Account account;

    @Before
    public void setUp() throws Exception {
        account = login("bob@example.com", "bob-mail");
        store = (ExchangeStore) account.getRemoteStore();
    }

    private Account login(String user, String password) throws MessagingException {
        Account a = Preferences.getPreferences(RuntimeEnvironment.getApplication()).newAccount();
        a.setStoreUri(ExchangeStore.createUri(new ServerSettings(ServerSettings.Type.MideaExchange, "127.0.0.1",
                StandIns.mail().getPort(), ConnectionSecurity.NONE, AuthType.PLAIN, user, password, null)));
        return a;
    }

    private static String subjects(List<JsonObject> messages) {
        List<String> list = new ArrayList<>();
        for (JsonObject m : messages) {
            list.add(m.get("subject").getAsString());
        }
        return list.toString();
    }

    @Test
    public void listsFoldersReadsMarksAndDeletesToTrash() throws Exception {
        store.checkSettings();
        List<? extends Folder> folders = store.getPersonalNamespaces(true);
        assertEquals(6, folders.size());
        assertEquals("INBOX\u0005@1", account.getInboxFolderName());
        assertEquals("Trash\u0005@4", account.getTrashFolderName());

        Folder<ExchangeMessage> inbox = store.getFolder(account.getInboxFolderName());
        int count = inbox.getMessageCount();
        assertEquals(StandIns.mail().messages("bob@example.com", "INBOX").size(), count);
        List<ExchangeMessage> page = inbox.getMessages(1, count, null, null);
        assertEquals(count, page.size());
        ExchangeMessage build = null;
        for (ExchangeMessage m : page) {
            build = "Build status".equals(m.getSubject()) ? m : build;
        }
        assertEquals("carol@example.com", build.getFrom()[0].getAddress());

        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.BODY);
        inbox.fetch(Collections.singletonList(build), fp, null);
        List<Part> viewables = new ArrayList<>();
        MessageExtractor.findViewablesAndAttachments(build, viewables, null);
        assertEquals("<p>All green.</p>", MessageExtractor.getTextFromPart(viewables.get(0)));

        inbox.setFlags(Collections.singletonList(build), EnumSet.of(Flag.SEEN, Flag.FLAGGED), true);
        JsonObject held = null;
        for (JsonObject m : StandIns.mail().messages("bob@example.com", "INBOX")) {
            held = build.getUid().equals(m.get("itemId").getAsString()) ? m : held;
        }
        assertEquals(1, held.get("isRead").getAsInt());
        assertEquals(1, held.get("flag").getAsInt());

        inbox.delete(Collections.singletonList(build), account.getTrashFolderName());
        assertTrue(subjects(StandIns.mail().messages("bob@example.com", "Trash")).contains("Build status"));
        assertEquals(count - 1, inbox.getMessageCount());
    }

    @Test
    public void aPasswordWithAPlusLogsIn() throws Exception {
        ((ExchangeStore) login("carol", "carol+mail").getRemoteStore()).checkSettings();
    }

    @Test
    public void sendingDeliversToTheRecipientAndKeepsASentCopyWithAttachmentLinks() throws Exception {
        store.getPersonalNamespaces(true);
        Account alice = login("alice", "alice-mail");
        ExchangeStore aliceStore = (ExchangeStore) alice.getRemoteStore();
        aliceStore.getPersonalNamespaces(true);
        Folder<ExchangeMessage> aliceInbox = aliceStore.getFolder(alice.getInboxFolderName());
        int before = aliceInbox.getMessageCount();

        MimeMessage message = new MimeMessage();
        message.setUid("K9LOCAL:1");
        message.setSubject("Release plan");
        message.setRecipients(Message.RecipientType.TO, new Address[] {new Address("alice@example.com", "Alice")});
        message.setServerExtra("<p>Ship on Monday.</p>");
        store.sendMessages(Collections.singletonList(message));

        assertEquals(before + 1, aliceInbox.getMessageCount());
        assertTrue(subjects(StandIns.mail().messages("bob@example.com", "Sent Items")).contains("Release plan"));
        JsonObject received = StandIns.mail().messages("alice@example.com", "INBOX").get(0);
        assertEquals("Release plan", received.get("subject").getAsString());
        assertEquals("bob@example.com", received.get("sender").getAsString());

        // An attachment of a message is downloaded from its link.
        ExchangeMessage report = null;
        for (ExchangeMessage m : aliceInbox.getMessages(1, aliceInbox.getMessageCount(), null, null)) {
            report = "Quarterly report".equals(m.getSubject()) ? m : report;
        }
        List<Part> attachments = new ArrayList<>();
        MessageExtractor.findViewablesAndAttachments(report, null, attachments);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        attachments.get(0).getBody().writeTo(out);
        assertEquals("Revenue up 12 percent.", out.toString("UTF-8"));

        try {
            ((ExchangeStore) login("bob", "wrong").getRemoteStore()).checkSettings();
            fail("a wrong password logs in");
        } catch (MessagingException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("400"));
        }
    }
}

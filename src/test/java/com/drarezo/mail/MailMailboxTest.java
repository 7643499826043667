package com.drarezo.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.utils.MailUtil;
import com.drarezo.mail.activity.AccountValidateActivity;
import com.drarezo.mail.activity.ActivityListener;
import com.drarezo.mail.activity.MessageSearch;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.activity.compose.MessageCompose;
import com.drarezo.mail.activity.NewMessageList;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.mailstore.LocalFolder;
import com.drarezo.mail.mailstore.LocalMessage;
import com.drarezo.mail.provider.EmailProvider;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** This version's mailbox: the local store synced from the gateway, the list, the message, compose, search. */
@RunWith(RobolectricTestRunner.class)
public class MailMailboxTest {

    private Application app;
    /** The mail lists this test opened; their loaders must not query the store into the next test. */
    private final List<ActivityController<?>> lists = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.mail();
        app = RuntimeEnvironment.getApplication();
        ModuleBean.getInstance(app).pwdLogin("alice", "alice123");
        assertTrue(MailSetupTest.await(() -> MapSDK.getAccessToken() != null));
    }

    @After
    public void closeLists() {
        for (ActivityController<?> list : lists) {
            list.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T opened(ActivityController<T> list) {
        lists.add(list);
        return list.setup().get();
    }

    /** Opens mail the first time and sets up alice's account against the gateway, as the user does. */
    private Account setUpAccount() throws Exception {
        setUpMail();
        return Preferences.getPreferences(app).getDefaultAccount();
    }

    /** Sets up the account as setUpAccount and opens the mailbox the setup opened; pulls to refresh its inbox. */
    private NewMessageList openSyncedInbox() throws Exception {
        AccountValidateActivity setup = setUpMail();
        Intent mailbox = shadowOf(setup).getNextStartedActivity();
        assertEquals(NewMessageList.class.getName(), mailbox.getComponent().getClassName());
        NewMessageList list = opened(Robolectric.buildActivity(NewMessageList.class, mailbox));
        assertTrue(MailSetupTest.await(() -> list.getCurrentFragment() != null && list.getCurrentFragment().getView() != null));
        PullToRefreshRecyclerView refresh = list.getCurrentFragment().getView().findViewById(R.id.refresh_layout);
        // what the controller tells of the sync, for the failure message
        List<String> sync = new java.util.concurrent.CopyOnWriteArrayList<>();
        MessagingController.getInstance(app).addListener(new ActivityListener() {
            @Override
            public void synchronizeMailboxStarted(Account a, String folder) {
                sync.add("started " + folder);
            }

            @Override
            public void synchronizeMailboxFinished(Account a, String folder, int total, int news) {
                sync.add("finished " + folder + " with " + total);
            }

            @Override
            public void synchronizeMailboxFailed(Account a, String folder, String message) {
                sync.add("failed " + folder + ": " + message);
            }
        });
        refresh.pullDown();
        // The inbox page lists what the gateway's inbox holds, newest first.
        List<String> subjects = gatewaySubjects("INBOX");
        Account account = Preferences.getPreferences(app).getDefaultAccount();
        RecyclerView rows = rowsOf(list.getCurrentFragment());
        boolean synced = MailSetupTest.await(() -> subjects.equals(localSubjects(account, account.getInboxFolderName()))
                && rows.getAdapter().getItemCount() >= subjects.size()
                && StandIns.visibleTexts(list).contains(subjects.get(0)));
        assertTrue("gateway " + subjects + ", here " + localSubjects(account, account.getInboxFolderName()) + ", rows "
                + rows.getAdapter().getItemCount() + ", sync " + sync + ", pull " + refresh.getMode(), synced);
        return list;
    }

    private AccountValidateActivity setUpMail() throws Exception {
        MailUtil.openMail(app);
        AccountValidateActivity setup = Robolectric.buildActivity(AccountValidateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        EditText server = setup.findViewById(R.id.mail_receive_server);
        assertTrue(MailSetupTest.await(() -> server.getText().length() > 0));
        ((EditText) setup.findViewById(R.id.mail_address)).setText("alice@example.com");
        ((EditText) setup.findViewById(R.id.mail_password)).setText("alice-mail");
        shadowOf(setup).clickMenuItem(R.id.action_validate);
        assertTrue(MailSetupTest.await(setup::isFinishing));
        assertNotNull(Preferences.getPreferences(app).getDefaultAccount());
        return setup;
    }

    /** Subjects of the stand-in's folder, newest first. */
    private static List<String> gatewaySubjects(String folder) {
        List<JsonObject> messages = new ArrayList<>(StandIns.mail().messages("alice@example.com", folder));
        messages.sort((a, b) -> b.get("dateTimeSent").getAsString().compareTo(a.get("dateTimeSent").getAsString()));
        List<String> subjects = new ArrayList<>();
        for (JsonObject m : messages) {
            subjects.add(m.get("subject").getAsString());
        }
        return subjects;
    }

    private List<String> localSubjects(Account account, String folder) {
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + account.getUuid() + "/messages");
        List<String> subjects = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(uri, new String[] {"subject"}, "folder_name = ?",
                new String[] {folder}, "date DESC")) {
            while (cursor.moveToNext()) {
                subjects.add(cursor.getString(0));
            }
        }
        return subjects;
    }

    @Test
    public void controllerSyncsTheInboxFromTheGatewayIntoTheLocalStore() throws Exception {
        Account account = setUpAccount();
        MessagingController controller = MessagingController.getInstance(app);
        List<String> folders = new ArrayList<>();
        AtomicBoolean synced = new AtomicBoolean();
        controller.listFolders(account, false, new ActivityListener() {
            @Override
            public void listFolders(Account a, List<LocalFolder> list) {
                for (LocalFolder folder : list) {
                    folders.add(folder.getName().split("\u0005@")[0]);
                }
            }
        });
        controller.synchronizeMailbox(account, account.getInboxFolderName(), new ActivityListener() {
            @Override
            public void synchronizeMailboxFinished(Account a, String folder, int total, int news) {
                synced.set(true);
            }
        }, null);
        assertTrue(MailSetupTest.await(synced::get));
        assertEquals("[INBOX, Drafts, Sent Items, Trash, Junk E-mail, Projects]", folders.toString());
        assertEquals(gatewaySubjects("INBOX"), localSubjects(account, account.getInboxFolderName()));
        int unread = 0;
        for (JsonObject m : StandIns.mail().messages("alice@example.com", "INBOX")) {
            unread += m.get("isRead").getAsInt() == 0 ? 1 : 0;
        }
        assertEquals(unread, account.getLocalStore().getFolder(account.getInboxFolderName()).getUnreadMessageCount());
    }

    @Test
    public void searchOfTheLocalInboxLeavesOutTheForbiddenFlag() throws Exception {
        Account account = setUpAccount();
        AtomicBoolean synced = new AtomicBoolean();
        MessagingController.getInstance(app).synchronizeMailbox(account, account.getInboxFolderName(), new ActivityListener() {
            @Override
            public void synchronizeMailboxFinished(Account a, String folder, int total, int news) {
                synced.set(true);
            }
        }, null);
        assertTrue(MailSetupTest.await(synced::get));
        LocalFolder inbox = account.getLocalStore().getFolder(account.getInboxFolderName());
        List<LocalMessage> unread = inbox.search(null, Folder.SearchCondition.NONE, null, EnumSet.of(Flag.SEEN));
        assertTrue(inbox.getUnreadMessageCount() < inbox.getMessageCount());
        assertEquals(inbox.getUnreadMessageCount(), unread.size());
    }

    @Test
    public void mailboxOpensOnTheInboxAndPullToRefreshListsItsMail() throws Exception {
        NewMessageList list = openSyncedInbox();
        int unread = 0;
        for (JsonObject m : StandIns.mail().messages("alice@example.com", "INBOX")) {
            unread += m.get("isRead").getAsInt() == 0 ? 1 : 0;
        }
        String title = unread == 0 ? "Inbox" : "Inbox (" + unread + ")";
        assertTrue(MailSetupTest.await(() -> StandIns.visibleTexts(list).contains(title)));
        assertTrue(StandIns.visibleTexts(list).toString(), StandIns.visibleTexts(list).contains("bob"));
    }

    /** The gateway's message of alice's folder with that subject (the stand-in's own object). */
    private static JsonObject gatewayMessage(String folder, String subject) {
        for (JsonObject m : StandIns.mail().messages("alice@example.com", folder)) {
            if (m.get("subject").getAsString().equals(subject)) {
                return m;
            }
        }
        return null;
    }

    /** Scrolls the list to the row that shows the text and taps it. */
    private static void tapRow(RecyclerView rows, String text) throws Exception {
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            StandIns.await(() -> true);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (StandIns.visibleTexts(row).contains(text)) {
                    row.findViewById(R.id.lay_root).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("No row " + text + " in " + StandIns.visibleTexts(rows));
    }

    private static RecyclerView rowsOf(android.support.v4.app.Fragment page) {
        return ((PullToRefreshRecyclerView) page.getView().findViewById(R.id.refresh_layout)).getRefreshableView();
    }

    @Test
    public void messageViewShowsTheMessageAndMarksItReadOnTheGateway() throws Exception {
        JsonObject report = gatewayMessage("INBOX", "Quarterly report");
        int wasRead = report.get("isRead").getAsInt();
        report.addProperty("isRead", 0);
        try {
            openAndCheckTheReport(report);
        } finally {
            report.addProperty("isRead", wasRead);
        }
    }

    private void openAndCheckTheReport(JsonObject report) throws Exception {
        NewMessageList list = openSyncedInbox();
        tapRow(rowsOf(list.getCurrentFragment()), "Quarterly report");
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageViewActivity.class.getName(), intent.getComponent().getClassName());

        MessageViewActivity screen = Robolectric.buildActivity(MessageViewActivity.class, intent).setup().get();
        assertTrue(MailSetupTest.await(() -> StandIns.visibleTexts(screen).contains("Quarterly report")));
        assertTrue(StandIns.visibleTexts(screen).toString(), StandIns.visibleTexts(screen).contains("bob"));
        WebView body = (WebView) ((ViewGroup) screen.findViewById(R.id.content_container)).getChildAt(0);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("The report is attached."));
        assertTrue(MailSetupTest.await(() -> report.get("isRead").getAsInt() == 1));

        // When the page is shown, the attachment is listed under it.
        shadowOf(body).getWebViewClient().onPageFinished(body, "about:blank");
        assertTrue(MailSetupTest.await(() -> StandIns.visibleTexts(screen).contains("report.txt")));
    }

    @Test
    public void composeSendsThroughTheGatewayToTheRecipientAndKeepsTheSentCopy() throws Exception {
        NewMessageList list = openSyncedInbox();
        list.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageCompose.class.getName(), intent.getComponent().getClassName());

        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
        String subject = "Status " + System.nanoTime();
        ((EditText) compose.findViewById(R.id.to)).setText("bob@example.com");
        ((EditText) compose.findViewById(R.id.subject)).setText(subject);
        ((EditText) compose.findViewById(R.id.message_content)).setText("All done.");
        shadowOf(compose).clickMenuItem(R.id.send);
        assertTrue(compose.isFinishing());

        assertTrue(MailSetupTest.await(() -> {
            for (JsonObject m : StandIns.mail().messages("bob@example.com", "INBOX")) {
                if (m.get("subject").getAsString().equals(subject)) {
                    return m.get("sender").getAsString().equals("alice@example.com")
                            && m.get("body").getAsString().contains("All done.");
                }
            }
            return false;
        }));
        assertNotNull(gatewayMessage("Sent Items", subject));
    }

    @Test
    public void leavingComposeKeepsADraftThatOpensFromDraftsAndIsSentFromThere() throws Exception {
        NewMessageList list = openSyncedInbox();
        list.findViewById(R.id.fab).performClick();
        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        String subject = "Plan " + System.nanoTime();
        ((EditText) compose.findViewById(R.id.to)).setText("bob@example.com");
        ((EditText) compose.findViewById(R.id.subject)).setText(subject);
        ((EditText) compose.findViewById(R.id.message_content)).setText("First draft.");
        compose.onBackPressed();
        assertTrue(compose.isFinishing());
        assertTrue(MailSetupTest.await(() -> gatewayMessage("Drafts", subject) != null));

        // The title's folder menu opens the Drafts page, where the draft's row opens it in compose.
        Account account = Preferences.getPreferences(app).getDefaultAccount();
        String itemId = gatewayMessage("Drafts", subject).get("itemId").getAsString();
        assertTrue(MailSetupTest.await(() -> account.getLocalStore().getFolder(account.getDraftsFolderName())
                .getMessage(itemId) != null));
        ((View) list.findViewById(R.id.title).getParent()).performClick();
        RecyclerView folders = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(MailSetupTest.await(() -> StandIns.visibleTexts(folders).contains("Drafts")));
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (StandIns.visibleTexts(folders.getChildAt(i)).contains("Drafts")) {
                folders.getChildAt(i).performClick();
            }
        }
        RecyclerView rows = rowsOf(list.getCurrentFragment());
        assertTrue(MailSetupTest.await(() -> StandIns.visibleTexts(rows).contains(subject)));
        tapRow(rows, subject);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageCompose.ACTION_EDIT_DRAFT, intent.getAction());
        MessageCompose draft = Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
        assertEquals("bob@example.com", ((EditText) draft.findViewById(R.id.to)).getText().toString());
        assertEquals("First draft.", ((EditText) draft.findViewById(R.id.message_content)).getText().toString());

        // Sent, it reaches bob and leaves Drafts.
        shadowOf(draft).clickMenuItem(R.id.send);
        assertTrue(MailSetupTest.await(() -> gatewayMessage("Drafts", subject) == null));
        assertTrue(MailSetupTest.await(() -> {
            for (JsonObject m : StandIns.mail().messages("bob@example.com", "INBOX")) {
                if (m.get("subject").getAsString().equals(subject)) {
                    return m.get("body").getAsString().contains("First draft.");
                }
            }
            return false;
        }));
    }

    @Test
    public void searchFindsTheKeywordInTheSyncedSubjects() throws Exception {
        NewMessageList list = openSyncedInbox();
        shadowOf(list).clickMenuItem(R.id.search);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageSearch.class.getName(), intent.getComponent().getClassName());

        MessageSearch search = opened(Robolectric.buildActivity(MessageSearch.class, intent));
        ((EditText) search.findViewById(R.id.search)).setText("lunch");
        ViewPager pager = search.findViewById(R.id.viewpager);
        assertTrue(MailSetupTest.await(() -> pager.getAdapter().getCount() == 4));
        pager.setCurrentItem(2);
        assertTrue(MailSetupTest.await(() -> StandIns.visibleTexts(search).contains("Lunch on Friday")));
        assertTrue(!StandIns.visibleTexts(search).contains("Welcome"));
    }

    @Test
    public void replyGoesToTheSenderAndDeleteMovesTheMessageToTheGatewaysTrash() throws Exception {
        JsonObject lunch = gatewayMessage("INBOX", "Lunch on Friday");
        try {
            NewMessageList list = openSyncedInbox();
            tapRow(rowsOf(list.getCurrentFragment()), "Lunch on Friday");
            MessageViewActivity screen = Robolectric.buildActivity(MessageViewActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            assertTrue(MailSetupTest.await(() -> StandIns.visibleTexts(screen).contains("Lunch on Friday")));

            screen.findViewById(R.id.action_reply).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(MessageCompose.ACTION_REPLY, intent.getAction());
            MessageCompose reply = Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
            assertEquals("carol@example.com", ((EditText) reply.findViewById(R.id.to)).getText().toString());
            assertEquals("Re: Lunch on Friday", ((EditText) reply.findViewById(R.id.subject)).getText().toString());
            String text = "Noon works " + System.nanoTime();
            ((EditText) reply.findViewById(R.id.message_content)).setText(text);
            shadowOf(reply).clickMenuItem(R.id.send);
            assertTrue(MailSetupTest.await(() -> {
                for (JsonObject m : StandIns.mail().messages("carol@example.com", "INBOX")) {
                    if (m.get("body").getAsString().contains(text)) {
                        return m.get("subject").getAsString().contains("Lunch on Friday")
                                && m.get("sender").getAsString().equals("alice@example.com");
                    }
                }
                return false;
            }));

            screen.findViewById(R.id.delete_button).performClick();
            StandIns.await(() -> ShadowDialog.getLatestDialog() != null);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(MailSetupTest.await(screen::isFinishing));
            assertTrue(MailSetupTest.await(() -> "Trash".equals(lunch.get("folder").getAsString())));
            Account account = Preferences.getPreferences(app).getDefaultAccount();
            assertTrue(localSubjects(account, account.getTrashFolderName()).contains("Lunch on Friday"));
        } finally {
            lunch.addProperty("folder", "INBOX");
        }
    }

    @Test
    public void twoRowsDeletedOneAfterTheOtherBothGoToTheGatewaysTrash() throws Exception {
        JsonObject welcome = gatewayMessage("INBOX", "Welcome");
        JsonObject report = gatewayMessage("INBOX", "Quarterly report");
        try {
            NewMessageList list = openSyncedInbox();
            RecyclerView rows = rowsOf(list.getCurrentFragment());
            deleteRow(rows, "Welcome");
            assertTrue(MailSetupTest.await(() -> !StandIns.visibleTexts(rows).contains("Welcome")));
            deleteRow(rows, "Quarterly report");
            // the undo bar of the second delete runs out without undo
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
            assertTrue(MailSetupTest.await(() -> "Trash".equals(report.get("folder").getAsString())));
            assertTrue(MailSetupTest.await(() -> "Trash".equals(welcome.get("folder").getAsString())));
        } finally {
            welcome.addProperty("folder", "INBOX");
            report.addProperty("folder", "INBOX");
        }
    }

    /** Taps the delete action of the row that shows the text. */
    private static void deleteRow(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (StandIns.visibleTexts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).findViewById(R.id.action_delete).performClick();
                return;
            }
        }
        throw new AssertionError("No row " + text + " in " + StandIns.visibleTexts(rows));
    }

    @Test
    public void aFolderAddedLaterOpensItsOwnPageNotTheOneThatWasAtItsPlace() throws Exception {
        NewMessageList list = openSyncedInbox();
        TextView title = list.findViewById(R.id.title);
        openFolder(list, "Projects");
        assertTrue(MailSetupTest.await(() -> title.getText().toString().equals("Projects")));
        ViewPager pages = (ViewPager) list.getCurrentFragment().getView().getParent();
        int folders = pages.getAdapter().getCount();
        // Sending makes the outbox folder, which takes the place of Projects in the folder menu.
        list.findViewById(R.id.fab).performClick();
        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) compose.findViewById(R.id.to)).setText("bob@example.com");
        ((EditText) compose.findViewById(R.id.subject)).setText("Note " + System.nanoTime());
        shadowOf(compose).clickMenuItem(R.id.send);
        // back on the list, it reads its folders again, as on every resume
        Account account = Preferences.getPreferences(app).getDefaultAccount();
        MessagingController.getInstance(app).listFolders(account, false, list.getActivityListener());
        assertTrue(MailSetupTest.await(() -> pages.getAdapter().getCount() == folders + 1));
        openFolder(list, MessagingController.OUTBOX);
        assertTrue(title.getText().toString(), MailSetupTest.await(() -> title.getText().toString().equals(MessagingController.OUTBOX)));
    }

    /** Opens the folder's page from the title's folder menu. */
    private void openFolder(NewMessageList list, String name) throws Exception {
        ((View) list.findViewById(R.id.title).getParent()).performClick();
        RecyclerView folders = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tapFolder(folders, name);
    }

    /** Scrolls the folder menu to the folder's row and taps the row. */
    private static void tapFolder(RecyclerView rows, String text) throws Exception {
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (StandIns.visibleTexts(rows.getChildAt(i)).contains(text)) {
                    rows.getChildAt(i).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("No row " + text + " in " + StandIns.visibleTexts(rows));
    }

    @Test
    public void colleagueCardMailRowOpensComposeToTheColleague() throws Exception {
        setUpMail();
        com.branoro.activity.MainActivity main = StandIns.loginToMain("alice", "alice123");
        StandIns.showTab(main, main.getString(com.branoro.connect.R.string.mc_home_contact));
        assertTrue(StandIns.await(() -> !com.branoro.core.impl.Organization.getInstance(
                com.branoro.ConnectApplication.getInstance()).orgHasNew()));
        Intent open = new Intent(main, com.branoro.activity.VCardActivity.class).putExtra("uid", "bob")
                .putExtra("appkey", "connect").putExtra("departmentNumber", "D2");
        com.branoro.activity.VCardActivity card = Robolectric.buildActivity(com.branoro.activity.VCardActivity.class, open)
                .setup().get();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(card).contains("bob@example.com")));
        card.findViewById(com.branoro.connect.R.id.email_iv).performClick();
        Intent intent = shadowOf(card).getNextStartedActivity();
        assertEquals(MessageCompose.class.getName(), intent.getComponent().getClassName());
        MessageCompose compose = Robolectric.buildActivity(MessageCompose.class, intent).setup().get();
        assertEquals("bob@example.com", ((EditText) compose.findViewById(R.id.to)).getText().toString());
    }
}

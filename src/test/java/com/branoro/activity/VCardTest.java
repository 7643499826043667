package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.ConnectApplication;
import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.fragment.McShareDialogFragment;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.widget.ActionSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The colleague card: what it shows, star and unstar, chat, call sheet, mail and share; the own card; an unknown uid. */
@RunWith(RobolectricTestRunner.class)
public class VCardTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    private static VCardActivity openCard(MainActivity main, String uid) throws Exception {
        assertTrue(StandIns.await(() -> !Organization.getInstance(ConnectApplication.getInstance()).orgHasNew()));
        // the contacts tab has loaded the starred contacts
        assertTrue(StandIns.await(() -> ConnectApplication.getInstance().getStarContacts().contains("connectbob")));
        // as the organisation tree opens it
        Intent intent = new Intent(main, VCardActivity.class).putExtra("uid", uid)
                .putExtra("appkey", "connect").putExtra("departmentNumber", "D2");
        return Robolectric.buildActivity(VCardActivity.class, intent).setup().get();
    }

    @Test
    public void colleagueCard() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        StandIns.showTab(main, main.getString(com.branoro.connect.R.string.mc_home_contact));
        VCardActivity card = openCard(main, "bob");
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(card).contains("Ship it")));
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(card).contains("13800000002  (Guangzhou,Guangdong)")));
        List<String> texts = StandIns.visibleTexts(card);
        for (String shown : new String[]{"Bob Li", "bob", "Team Lead", "020-1002", "bob@example.com", "Engineering", "Starred"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }

        // bob is starred in the seed: unstar, then star again
        TextView star = card.findViewById(R.id.tv_add_or_del);
        card.findViewById(R.id.add_or_del).performClick();
        assertTrue(StandIns.await(() -> "Star contact".equals(star.getText().toString())));
        assertFalse(StandIns.org().contactsOf("alice").contains("bob"));
        card.findViewById(R.id.add_or_del).performClick();
        assertTrue(StandIns.await(() -> "Starred".equals(star.getText().toString())));
        assertTrue(StandIns.org().contactsOf("alice").contains("bob"));

        card.findViewById(R.id.tv_start_chat).performClick();
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        SidManager sids = MIMClient.getManager(SidManager.class);
        assertEquals(sids.createUniqueSid(sids.getChatSid("bob", "alice"), "connect", "connect"), chat.getStringExtra("sid"));
        assertEquals("Bob Li", chat.getStringExtra("name"));

        StandIns.await(() -> true); // ButterKnife's click debouncer lets the next click through
        card.findViewById(R.id.mobile_call).performClick();
        assertTrue(StandIns.await(() -> card.getSupportFragmentManager().findFragmentByTag("ActionSheet") != null));
        View sheet = ((ActionSheet) card.getSupportFragmentManager().findFragmentByTag("ActionSheet"))
                .getDialog().getWindow().getDecorView();
        assertTrue(StandIns.visibleTexts(sheet).contains("Send SMS"));
        click(sheet, "Send SMS");
        Intent sms = shadowOf(card.getApplication()).getNextStartedActivity();
        assertEquals("smsto:13800000002", sms.getDataString());

        StandIns.await(() -> true);
        card.findViewById(R.id.email_iv).performClick();
        assertEquals("mailto:bob%40example.com", shadowOf(card).getNextStartedActivity().getDataString());

        // share the card to WeChat: the card's text goes to the share sheet
        StandIns.await(() -> true);
        card.findViewById(com.branoro.wrap.R.id.action_more).performClick();
        assertTrue(StandIns.await(() -> card.getSupportFragmentManager().findFragmentByTag(McShareDialogFragment.TAG) != null));
        shadowOf(((AlertDialog) ((McShareDialogFragment) card.getSupportFragmentManager()
                .findFragmentByTag(McShareDialogFragment.TAG)).getDialog()).getListView()).performItemClick(1);
        Intent send = shadowOf(card).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("WEIXIN", send.getStringExtra("share_platform"));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Name: Bob Li") && text.contains("Email: bob@example.com") && text.contains("Mobile: 13800000002"));
    }

    @Test
    public void uidOutsideTheOrganisationClosesTheCard() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        StandIns.showTab(main, main.getString(com.branoro.connect.R.string.mc_home_contact));
        VCardActivity card = openCard(main, "nobody");
        assertTrue(StandIns.await(card::isFinishing));
        assertEquals("This person is not in the organisation", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownCardEditsSignatureAndHeadAndOpensQrCode() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        StandIns.showTab(main, main.getString(com.branoro.connect.R.string.mc_home_contact));
        VCardActivity card = openCard(main, "alice");
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(card).contains("Alice Chen")));
        assertEquals(View.GONE, card.findViewById(R.id.start_chat).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.add_or_del).getVisibility());

        card.findViewById(R.id.nav_signature).performClick();
        Intent edit = shadowOf(card).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(card).receiveResult(edit, android.app.Activity.RESULT_OK, new Intent().putExtra("signature", "Coffee first"));
        assertTrue(StandIns.visibleTexts(card).contains("Coffee first"));

        // the head offers camera and gallery; the gallery is asked for a picture
        card.findViewById(R.id.nav_head_img).performClick();
        assertTrue(StandIns.await(() -> card.getSupportFragmentManager().findFragmentByTag("ActionSheet") != null));
        click(((ActionSheet) card.getSupportFragmentManager().findFragmentByTag("ActionSheet")).getDialog()
                .getWindow().getDecorView(), "Choose from the gallery");
        assertEquals(Intent.ACTION_PICK, shadowOf(card).getNextStartedActivity().getAction());
        // the cropped picture comes back (crop request 4099) and is uploaded as the head photo
        File cropped = new File(card.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        card.onActivityResult(4099, android.app.Activity.RESULT_OK, new Intent().putExtra("image-path", cropped.getPath()));
        assertTrue(StandIns.await(() -> StandIns.org().headPhotoOf("alice") != null));
        String url = StandIns.org().headPhotoOf("alice");
        assertTrue(StandIns.await(() -> url.equals(OrgDaoFactory.getUserDao(card).getDao().queryBuilder()
                .where().eq("uid", "alice").queryForFirst().getPhoto())));

        StandIns.await(() -> true);
        card.findViewById(com.branoro.wrap.R.id.img_right_arrow).performClick();
        Intent qr = shadowOf(card).getNextStartedActivity();
        assertEquals(MyQrCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("alice", qr.getStringExtra("uid"));
    }

    private static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}

/*
 * Opens VCardActivity from a logged-in MainActivity and checks a colleague's card, a card for an
 * unknown uid, and the own card. openCard waits until the organisation has no pending update and
 * the starred contacts include connectbob, then builds the card with the extras the organisation
 * tree passes. Each test must therefore log in and show the contacts tab first. click walks a view
 * tree and clicks matching texts inside ActionSheet dialogs. The own-card test ends by logging in
 * as bob and checking that alice's uploaded photo reaches his head cache byte for byte.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.ConnectApplication;
import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.crop.CropImageActivity;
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
import java.nio.file.Files;
import java.util.Arrays;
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
        // The card is built directly from this intent rather than through a click, so its extras
        // are exactly those set above.
        return Robolectric.buildActivity(VCardActivity.class, intent).setup().get();
    }

    @Test
    public void colleagueCard() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        StandIns.showTab(main, main.getString(com.branoro.connect.R.string.mc_home_contact));
        VCardActivity card = openCard(main, "bob");
        // The signature, and the mobile number with its location, arrive after the card opens, so
        // they are awaited before the visible texts are read.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(card).contains("Ship it")));
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(card).contains("13800000002  (Guangzhou,Guangdong)")));
        List<String> texts = StandIns.visibleTexts(card);
        for (String shown : new String[]{"Bob Li", "bob", "Team Lead", "020-1002", "bob@example.com", "Engineering", "Starred"}) {
            // The message lists every visible text, so a failing check shows what was on screen.
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }

        // bob is starred in the seed: unstar, then star again
        TextView star = card.findViewById(R.id.tv_add_or_del);
        // The same control toggles the star; its label and alice's contacts on the server must
        // change together.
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
        // The expected sid comes from SidManager: the chat sid for bob and alice, made unique with
        // connect for both remaining arguments.
        assertEquals(sids.createUniqueSid(sids.getChatSid("bob", "alice"), "connect", "connect"), chat.getStringExtra("sid"));
        assertEquals("Bob Li", chat.getStringExtra("name"));

        StandIns.await(() -> true); // ButterKnife's click debouncer lets the next click through
        // Tapping the mobile number opens an ActionSheet of actions rather than starting a call.
        card.findViewById(R.id.mobile_call).performClick();
        assertTrue(StandIns.await(() -> card.getSupportFragmentManager().findFragmentByTag("ActionSheet") != null));
        View sheet = ((ActionSheet) card.getSupportFragmentManager().findFragmentByTag("ActionSheet"))
                .getDialog().getWindow().getDecorView();
        assertTrue(StandIns.visibleTexts(sheet).contains("Send SMS"));
        click(sheet, "Send SMS");
        // The SMS start is recorded on the application's shadow, not the card's.
        Intent sms = shadowOf(card.getApplication()).getNextStartedActivity();
        assertEquals("smsto:13800000002", sms.getDataString());

        // The same pause as above, before the next click.
        StandIns.await(() -> true);
        card.findViewById(R.id.email_iv).performClick();
        // The @ in the address is percent-encoded in the mailto data.
        assertEquals("mailto:bob%40example.com", shadowOf(card).getNextStartedActivity().getDataString());

        // share the card to WeChat: the card's text goes to the share sheet
        StandIns.await(() -> true);
        // The more action opens the share dialog; item 1 of its list is the entry expected to
        // carry WEIXIN.
        card.findViewById(com.branoro.wrap.R.id.action_more).performClick();
        assertTrue(StandIns.await(() -> card.getSupportFragmentManager().findFragmentByTag(McShareDialogFragment.TAG) != null));
        shadowOf(((AlertDialog) ((McShareDialogFragment) card.getSupportFragmentManager()
                .findFragmentByTag(McShareDialogFragment.TAG)).getDialog()).getListView()).performItemClick(1);
        // The started intent wraps the real send intent in EXTRA_INTENT.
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
        // An unknown uid finishes the card and toasts the message below.
        assertTrue(StandIns.await(card::isFinishing));
        assertEquals("This person is not in the organisation", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownCardEditsSignatureAndHeadPhotoThatColleaguesSeeAndOpensQrCode() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        StandIns.showTab(main, main.getString(com.branoro.connect.R.string.mc_home_contact));
        VCardActivity card = openCard(main, "alice");
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(card).contains("Alice Chen")));
        // On the own card, the chat and star controls are gone.
        assertEquals(View.GONE, card.findViewById(R.id.start_chat).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.add_or_del).getVisibility());

        card.findViewById(R.id.nav_signature).performClick();
        Intent edit = shadowOf(card).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), edit.getComponent().getClassName());
        // The editor's result is delivered by hand with a signature extra, and the card must show
        // it at once.
        shadowOf(card).receiveResult(edit, android.app.Activity.RESULT_OK, new Intent().putExtra("signature", "Coffee first"));
        assertTrue(StandIns.visibleTexts(card).contains("Coffee first"));

        // the head offers camera and gallery; the gallery is asked for a picture
        card.findViewById(R.id.nav_head_img).performClick();
        assertTrue(StandIns.await(() -> card.getSupportFragmentManager().findFragmentByTag("ActionSheet") != null));
        click(((ActionSheet) card.getSupportFragmentManager().findFragmentByTag("ActionSheet")).getDialog()
                .getWindow().getDecorView(), "Choose from the gallery");
        Intent pick = shadowOf(card).getNextStartedActivity();
        // Choosing the gallery sends an ACTION_PICK request.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // a 12x8 picture is picked; the crop screen makes it square and the card uploads it
        File picked = new File(card.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The 12x8 size makes the crop's squaring visible in the result.
            Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(card).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        final Intent[] crop = new Intent[1];
        assertTrue(StandIns.await(() -> (crop[0] = shadowOf(card).getNextStartedActivity()) != null));
        assertEquals(CropImageActivity.class.getName(), crop[0].getComponent().getClassName());
        // Setup alone gives the cropper its result; the 12x8 picture comes back 8x8, the length of
        // its shorter side.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop[0]).setup().get();
        String croppedPath = shadowOf(cropper).getResultIntent().getStringExtra("image-path");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(croppedPath, bounds);
        assertEquals(8, bounds.outWidth);
        assertEquals(8, bounds.outHeight);
        // The cropped bytes are kept to compare with what bob's session later downloads.
        byte[] cropped = Files.readAllBytes(new File(croppedPath).toPath());
        shadowOf(card).receiveResult(crop[0], shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // After the upload, alice's photo URL on the server ends with /emp/photo/alice, and the
        // local user row must then hold the same URL.
        assertTrue(StandIns.await(() -> String.valueOf(StandIns.org().headPhotoOf("alice")).endsWith("/emp/photo/alice")));
        String url = StandIns.org().headPhotoOf("alice");
        assertTrue(StandIns.await(() -> url.equals(OrgDaoFactory.getUserDao(card).getDao().queryBuilder()
                .where().eq("uid", "alice").queryForFirst().getPhoto())));
        // the card shows the picture loaded from that URL (its placeholder and error head are no bitmap)
        ImageView head = card.findViewById(R.id.nav_head_img);
        assertTrue(StandIns.await(() -> head.getDrawable() instanceof BitmapDrawable));

        StandIns.await(() -> true);
        // The arrow on the own card opens the QR code screen for alice.
        card.findViewById(com.branoro.wrap.R.id.img_right_arrow).performClick();
        Intent qr = shadowOf(card).getNextStartedActivity();
        assertEquals(MyQrCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("alice", qr.getStringExtra("uid"));

        // bob sees alice's new head photo (his head loader keeps what it fetched as alice's head file)
        File kept = new File(Organization.getInstance(card).getHeadImageCacheFolder(), "alice");
        // After a reset and bob's login, bob's session must fetch alice's new photo from the
        // server.
        StandIns.reset();
        StandIns.loginToMain("bob", "bob123");
        assertTrue(StandIns.await(() -> !Organization.getInstance(ConnectApplication.getInstance()).orgHasNew()));
        ImageView seen = new ImageView(ConnectApplication.getInstance());
        // Layout params give the unattached view a 96x96 size for the loader to work with.
        seen.setLayoutParams(new ViewGroup.LayoutParams(96, 96));
        ConnectApplication.getInstance().loadProfilePicture(seen, "alice", null);
        // The file kept under alice's uid must match the cropped bytes exactly.
        assertTrue(StandIns.await(() -> kept.isFile() && Arrays.equals(cropped, Files.readAllBytes(kept.toPath()))));
    }

    /**
     * Unlike buttonWithText, this clicks every TextView whose text matches, Buttons included, and
     * returns nothing.
     */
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

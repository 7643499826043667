/*
 * Tests the card recognition screens under Robolectric. IdCardActivity starts CaptureActivity, and
 * either an album result or the back button ends both screens. The ID screen or BankMainActivity
 * then writes a JSON file under URL.CACHE_PATH, which the test reads back. DALRAVEXEngine.showCard
 * and BankManager.showCard set the card that the next scan reports, and tearDown clears both with
 * null after each test. The last test calls CardInfo.parseRecoResult directly on engine XML and
 * checks the parsed fields and the face crop.
 */
package com.branoro.web.finace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.branoro.StandIns;
import com.branoro.common.sdk.util.URL;
import com.branoro.web.finace.identification.BankMainActivity;
import com.branoro.web.finace.identification.IdCardActivity;

import dalravex.bankcard.BankManager;
import dalravex.cardrec.CaptureActivity;
import dalravex.cardrec.CardInfo;
import dalravex.exocrengine.DALRAVEXEngine;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card OCR screens: the engine stand-in sees the card of a picture; the screens write what the finance plug-in reads. */
@RunWith(RobolectricTestRunner.class)
public class CardScanTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
    }

    @After
    public void tearDown() {
        // Clearing the card means a later test's scan finds nothing unless it sets a card itself;
        // the cast selects the String[] varargs form.
        DALRAVEXEngine.showCard((String[]) null);
        BankManager.showCard(null);
    }

    /** A picture file as the album hands it back. */
    private Uri picture(int width, int height) throws Exception {
        // Every call overwrites the same card.png with a blank RGB image of the given size. The
        // card the scan finds comes from showCard, as the no-card test with the same picture
        // shows.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Opens the ID card screen as the finance plug-in does and returns it with the scan screen it started. */
    private Activity[] openIdCard() {
        // An explicit component intent, as the finance plug-in builds it; setting up the ID screen
        // must start CaptureActivity at once.
        Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(), IdCardActivity.class.getName());
        IdCardActivity idCard = Robolectric.buildActivity(IdCardActivity.class, start).setup().get();
        Intent scan = shadowOf(idCard).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Index 0 is the ID screen that receives the result; index 1 is the capture screen the
        // test drives.
        return new Activity[] {idCard, capture};
    }

    @Test
    public void idCardFromAlbumWritesTheFrontJson() throws Exception {
        File out = new File(URL.CACHE_PATH, "EXIDCardResult");
        out.delete();
        // The first value "1" comes back as the JSON type 1, and such a page carries no "issue"
        // entry. Name, gender, birth and code map to the checked keys.
        DALRAVEXEngine.showCard("1", "Zhang San", "M", "Han", "19900101", "1 Main Street", "110101199001011234");
        Activity[] screens = openIdCard();
        // The photo button makes the capture screen request ACTION_GET_CONTENT. Feeding RESULT_OK
        // with the picture Uri back to it is what starts recognition.
        screens[1].findViewById(com.exmidea.R.id.cardrec_photo).performClick();
        Intent album = shadowOf(screens[1]).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(screens[1]).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture(400, 250)));

        // Awaited rather than asserted at once, because the ID screen finishes some time after
        // receiveResult returns; the file is read only after that.
        assertTrue(StandIns.await(() -> screens[0].isFinishing()));
        assertTrue(screens[1].isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screens[0]).getResultCode());
        JSONObject json = new JSONObject(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, json.getInt("type"));
        assertEquals("Zhang San", json.getString("name"));
        assertEquals("M", json.getString("gender"));
        assertEquals("110101199001011234", json.getString("code"));
        assertEquals("19900101", json.getString("birth"));
        // The image entry only has to be non-empty; its exact value is not checked.
        assertFalse(json.getString("frontFullImg").isEmpty());
        assertFalse(json.has("issue"));
    }

    @Test
    public void noCardOrCancelReturnsWithoutWriting() throws Exception {
        File out = new File(URL.CACHE_PATH, "EXIDCardResult");
        out.delete();
        // the album picture shows no card: the scan fails
        Activity[] screens = openIdCard();
        screens[1].findViewById(com.exmidea.R.id.cardrec_photo).performClick();
        shadowOf(screens[1]).receiveResult(shadowOf(screens[1]).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(picture(400, 250)));
        // A failed scan still finishes the ID screen with RESULT_OK, so only the missing file
        // tells the caller that nothing was recognised.
        assertTrue(StandIns.await(() -> screens[0].isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(screens[0]).getResultCode());
        // back on the scan screen cancels
        Activity[] again = openIdCard();
        // The back button finishes the ID screen within the click itself, which is why no await is
        // needed here.
        again[1].findViewById(com.exmidea.R.id.cardrec_back).performClick();
        assertTrue(again[0].isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again[0]).getResultCode());
        // The file was deleted at the start, so this proves neither the failed scan nor the cancel
        // wrote it.
        assertFalse(out.exists());
    }

    @Test
    public void bankCardScanWritesTheCardJson() throws Exception {
        File out = new File(URL.CACHE_PATH, "EXBankCardInfo");
        out.delete();
        // The bitmap and four strings come back one-to-one as BankName, CardName, CardType and
        // Numbers in EXBankCardInfo.
        BankManager.showCard(Bitmap.createBitmap(300, 190, Bitmap.Config.ARGB_8888),
                "Bank A", "Gold Card", "Debit", "6222 0000 1111 2222");
        Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(), BankMainActivity.class.getName());
        // No scan screen is driven here: after setup the bank screen recognises and finishes by
        // itself, so the test only waits for isFinishing.
        BankMainActivity bank = Robolectric.buildActivity(BankMainActivity.class, start).setup().get();

        assertTrue(StandIns.await(bank::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
        JSONObject json = new JSONObject(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals("Bank A", json.getString("BankName"));
        assertEquals("Gold Card", json.getString("CardName"));
        assertEquals("Debit", json.getString("CardType"));
        assertEquals("6222 0000 1111 2222", json.getString("Numbers"));
        assertFalse(json.getString("imgUrl").isEmpty());
    }

    @Test
    public void parseRecoResultReadsTheEngineXml() {
        Bitmap image = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        CardInfo info = new CardInfo();
        // The CARD attributes cardtypeid, pagetype and occlusion fill cardType, pageType and
        // hasShadow, and each OCRItem becomes one itemArray entry in document order.
        String xml = "<?xml version=\"1.0\" encoding=\"gbk\"?><CARD cardtypeid=\"1000\" pagetype=\"1\" occlusion=\"1\">"
                + "<CONTENT><OCRItem ItemID=\"1001\" KeyWord=\"姓名\" OCRText=\"Li Si\" rect=\"10,10,90,30\"/>"
                + "<OCRItem ItemID=\"1007\" KeyWord=\"人脸区域\" OCRText=\"\" rect=\"120,10,180,90\"/></CONTENT></CARD>";
        assertTrue(info.parseRecoResult(xml, image));
        assertEquals(1000, info.cardType);
        assertEquals(1, info.pageType);
        assertEquals(1, info.hasShadow);
        assertEquals(2, info.itemArray.size());
        assertEquals("Li Si", info.itemArray.get(0).OCRText);
        // the face rect (left, top, right, bottom) is cropped from the card picture
        assertNotNull(info.faceImg);
        // The face rect 120,10,180,90 inside the 200x120 bitmap gives a crop of 180-120 = 60 wide
        // and 90-10 = 80 high.
        assertEquals(60, info.faceImg.getWidth());
        assertEquals(80, info.faceImg.getHeight());
        // the back of a card, parsed into the same object, has no face
        assertTrue(info.parseRecoResult("<?xml version=\"1.0\" encoding=\"gbk\"?><CARD cardtypeid=\"1000\" pagetype=\"2\" occlusion=\"0\">"
                + "<CONTENT><OCRItem ItemID=\"1008\" KeyWord=\"签发机关\" OCRText=\"Office\" rect=\"10,10,90,30\"/></CONTENT></CARD>", image));
        // Parsing into the same object replaces faceImg, so a page without a face item leaves it
        // null instead of keeping the earlier crop.
        assertNull(info.faceImg);

        // not a CARD root, a missing attribute, a CARD without children
        assertFalse(new CardInfo().parseRecoResult("<PAGE cardtypeid=\"1\" pagetype=\"1\"><CONTENT/></PAGE>", image));
        // Each failing case uses a fresh CardInfo, so an earlier successful parse cannot affect
        // the result.
        assertFalse(new CardInfo().parseRecoResult("<CARD cardtypeid=\"2\"><CONTENT/></CARD>", image));
        assertFalse(new CardInfo().parseRecoResult("<CARD cardtypeid=\"2\" pagetype=\"1\"></CARD>", image));
        // a face rect out of the picture: parsed, no face image
        CardInfo outside = new CardInfo();
        // The rect runs past the 200x120 bitmap (right 240 > 200, bottom 190 > 120), so parsing
        // still succeeds but no crop is made.
        assertTrue(outside.parseRecoResult("<?xml version=\"1.0\" encoding=\"gbk\"?><CARD cardtypeid=\"2\" pagetype=\"1\"><CONTENT><OCRItem ItemID=\"1\" "
                + "KeyWord=\"人脸区域\" OCRText=\"\" rect=\"150,100,240,190\"/></CONTENT></CARD>", image));
        assertNull(outside.faceImg);
    }
}

/*
 * Drives the scan screen end to end under Robolectric. A picture is handed to the camera manager,
 * the screen is opened with a start intent, and the main looper is idled so the decoded code is
 * handled. The test then reads which screen was started, what result was set or which toast was
 * shown. Codes are made with the app's own QR encoder, either as plain text or as a vCard whose
 * last field carries an identity such as package#chat#uid. The last two tests call the result
 * parser directly to check which parser claims which text.
 */
package com.branoro.brcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.branoro.StandIns;
import com.branoro.activity.MainActivity;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.brcode.activity.ResultActivity;
import com.branoro.brcode.camera.CameraManager;
import com.branoro.brcode.encode.QRCodeEncoder;
import com.branoro.brcode.result.MideaAddressBookParsedResult;
import com.branoro.brcode.result.MideaParsedResult;
import com.branoro.brcode.result.MideaWalletParsedResult;
import com.branoro.brcode.result.ParsedResult;
import com.branoro.brcode.result.ParsedResultType;
import com.branoro.brcode.result.ResultParser;
import com.branoro.utils.VCardUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The scan screen: the camera sees a picture, the code in it is read and routed as its kind asks. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /**
     * The Robolectric application is the context for encoding, for granting permissions and for
     * building start intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        // Granted before any scan screen is built, since every test here that opens the screen
        // reads from the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // The camera manager is shared across tests, so the picture is cleared here to keep one
        // test's frame from being read by the next.
        CameraManager.get().setPicture(null);
    }

    private Bitmap code(String text) throws Exception {
        // The extras select text encoding, so the text goes into the code as written; 300 is the
        // size passed for the bitmap.
        Intent encode = new Intent().putExtra("ENCODE_TYPE", "TEXT_TYPE").putExtra("ENCODE_DATA", text);
        return new QRCodeEncoder(app, encode, 300, false).encodeAsBitmap();
    }

    private Bitmap card(String identity) throws Exception {
        // Builds a vCard for Bob with phone 123 and puts the identity in the last field. The tests
        // below show it read as package, kind and id: "pkg#groupchat#team-7" opens the group join
        // screen with sid team-7.
        return new QRCodeEncoder(app, VCardUtil.createVcardData("Bob", null, null, null, "123", null, identity),
                300, false).encodeAsBitmap();
    }

    /** Opens the scan screen as the intent asks while the camera sees the picture. */
    private CaptureActivity scan(Intent start, Bitmap seen) {
        // The picture is set before the screen is built, so the first frame the camera gives
        // already holds it.
        CameraManager.get().setPicture(seen);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, start).setup();
        // Decoding posts its result back to the main looper; idling it lets the screen act on the
        // code before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Intent fromApp() {
        return new Intent(app, CaptureActivity.class);
    }

    @Test
    public void foundTabScansAGroupCodeAndOpensTheJoinScreen() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        StandIns.showTab(main, main.getString(com.branoro.wrap.R.string.found));
        main.findViewById(com.branoro.connect.R.id.mc_common_title_right_ibtn).performClick();
        Intent started = null;
        // The title button's click may record the start only after posted work runs, so the looper
        // is idled up to 50 times until a start appears.
        for (int i = 0; i < 50 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());

        // The intent the tab started is reused, so the screen sees where it was opened from.
        CaptureActivity capture = scan(started, card(app.getPackageName() + "#groupchat#team-7"));
        // A scan started from the found tab counts as an app scan, which routes by the kind of
        // code instead of returning the text.
        assertEquals(CaptureActivity.FromType.APP, capture.mFromType);
        Intent join = shadowOf(capture).getNextStartedActivity();
        assertEquals("com.branoro.activity.GroupJoinActivity", join.getComponent().getClassName());
        assertEquals("team-7", join.getStringExtra("sid"));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void appScansRouteUserServiceAndLinkCodes() throws Exception {
        CaptureActivity capture = scan(fromApp(), card(app.getPackageName() + "#chat#bob"));
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals("com.branoro.activity.VCardActivity", next.getComponent().getClassName());
        assertEquals("bob", next.getStringExtra("uid"));

        // The param field is itself a JSON string; its service_id "12" arrives as the int extra
        // 12.
        capture = scan(fromApp(), code("{\"action\":\"open_detail\",\"param\":\"{\\\"service_id\\\":\\\"12\\\"}\",\"type\":\"ServiceNumber\"}"));
        next = shadowOf(capture).getNextStartedActivity();
        assertEquals("com.branoro.serviceno.ServiceDetailActivity", next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("sid", 0));

        capture = scan(fromApp(), code("www.example.org/news"));
        next = shadowOf(capture).getNextStartedActivity();
        assertEquals("com.branoro.activity.ModuleWebActivity", next.getComponent().getClassName());
        assertEquals("http://www.example.org/news", next.getStringExtra("url"));
        assertTrue(capture.isFinishing());

        // a card of another app goes to the contacts app
        capture = scan(fromApp(), card("other.app#chat#bob"));
        next = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, next.getAction());
        assertEquals("Bob", next.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));

        // plain text is shown on the result screen
        capture = scan(fromApp(), code("hello scanner"));
        next = shadowOf(capture).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        assertTrue(StandIns.visibleTexts(result).contains("hello scanner"));
    }

    @Test
    public void pluginScanReturnsTheTextToTheH5Caller() throws Exception {
        // The action built from the package name must resolve in the manifest, and from=1 marks
        // the scan as coming from a web page.
        Intent plugin = new Intent(app.getPackageName() + ".CaptureActivity").putExtra("from", "1");
        assertNotNull(app.getPackageManager().resolveActivity(plugin, 0));
        // setClass changes this same intent, so the second scan below also opens the screen
        // directly while keeping the action and the extra.
        CaptureActivity capture = scan(plugin.setClass(app, CaptureActivity.class), code("https://www.example.org/a"));
        assertEquals(CaptureActivity.FromType.H5, capture.mFromType);
        // For a web-page caller, the text and its format go back as the activity result and no
        // other screen is started.
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("https://www.example.org/a", shadowOf(capture).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertNull(shadowOf(capture).getNextStartedActivity());

        capture = scan(plugin, code("ABC-123"));
        assertEquals("ABC-123", shadowOf(capture).getResultIntent().getStringExtra("SCAN_RESULT"));
        assertEquals("QR_CODE", shadowOf(capture).getResultIntent().getStringExtra("SCAN_RESULT_TYPE"));
    }

    @Test
    public void frameWithoutCodeToastsAndTheNextFrameIsRead() throws Exception {
        // A white 200 by 200 bitmap holds no code, so decoding fails and the scan-failed toast is
        // shown.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        CaptureActivity capture = scan(fromApp(), blank);
        assertEquals(app.getString(R.string.scan_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(capture).getNextStartedActivity());

        // After a failure the screen keeps reading frames. Swapping the picture and running 1.5 s
        // of simulated time lets the next frame be read and routed like any other user card.
        CameraManager.get().setPicture(card(app.getPackageName() + "#chat#carol"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("carol", shadowOf(capture).getNextStartedActivity().getStringExtra("uid"));
    }

    @Test
    public void appCodeWithBrokenIdentityToastsTheFormatError() throws Exception {
        // An identity with no '#' parts can't be split into package, kind and id, so the format
        // error toast is shown and nothing starts.
        CaptureActivity capture = scan(fromApp(), card("bob"));
        assertEquals(app.getString(R.string.mc_err_format), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    private static ParsedResult parse(String text) {
        // The parser needs only the text and the format here; raw bytes and result points are left
        // null.
        return ResultParser.parseResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void eachParserTakesItsOwnCodes() {
        // The pay action yields the receipt type, and the query after '?' is split into a
        // key-to-value map.
        MideaWalletParsedResult wallet = (MideaWalletParsedResult) parse("mc_wallet_prefix://mc_wallet?action=pay&money=2.5&jid=bob");
        assertEquals(MideaWalletParsedResult.MideaWalletQRCodeType.RECEIPT, wallet.getMideaWalletQRCodeType());
        assertEquals("2.5", wallet.getValue().get("money"));
        // A key with no '=' maps to the empty string.
        assertEquals("", ((MideaWalletParsedResult) parse("mc_wallet_prefix://mc_wallet?money=2.5&memo")).getValue().get("memo"));
        MideaParsedResult midea = (MideaParsedResult) parse("mc://ow?w_id=news&x=1");
        assertEquals("ow", midea.getOption());
        assertEquals("news", midea.getValue().get("w_id"));
        // A JSON object whose type is ServiceNumber is taken as MXP, while one with only target
        // and action gets a JSON type of its own.
        assertEquals(ParsedResultType.MXP, parse("{\"type\":\"ServiceNumber\",\"target\":\"a\",\"action\":\"b\"}").getType());
        assertEquals(ParsedResultType.MIDEA_JSON, parse("{\"target\":\"t\",\"action\":\"open_h5\"}").getType());
        // Text that holds those words but is not valid JSON falls back to plain text.
        assertEquals(ParsedResultType.TEXT, parse("target action {").getType());
        assertEquals(ParsedResultType.MIDEA_CLOUD, parse("http://netdisk.brand.example/s/1").getType());
        assertEquals(ParsedResultType.SIGE_JSON, parse("{\"type\":\"visit\",\"code\":\"9\"}").getType());
        // A JSON code with an empty type is not taken as SIGE_JSON and ends up as text.
        assertEquals(ParsedResultType.TEXT, parse("{\"type\":\"\",\"code\":\"9\"}").getType());
        // Either of these two paths marks a SIGE_URL link, whatever the host.
        assertEquals(ParsedResultType.SIGE_URL, parse("http://x/getVistCustInfoByLogId?id=1").getType());
        assertEquals(ParsedResultType.SIGE_URL, parse("http://x/qrInfoApi/service.json?type=express").getType());
        assertEquals(ParsedResultType.MIDEA_KIT_QRCODE, parse("http://qrcode.brand.example/?SSID=a&cd=1").getType());
        // In a MECARD the NOTE field carries the identity, and the phone numbers come from TEL.
        MideaAddressBookParsedResult card = (MideaAddressBookParsedResult) parse("MECARD:N:Bob;TEL:123;NOTE:p#chat#bob;;");
        assertEquals("p#chat#bob", card.getXIdentify());
        assertEquals("123", card.getPhoneNumbers()[0]);
        // An ordinary web link that no special parser claims becomes a URI; anything else is text.
        assertEquals(ParsedResultType.URI, parse("https://www.example.org").getType());
        assertEquals(ParsedResultType.TEXT, parse("just words").getType());
    }

    @Test
    public void internalLinksWithoutQueryOrValueAreTakenWhole() {
        // With no '?', the whole part after the scheme is the option.
        assertEquals("ow", ((MideaParsedResult) parse("mc://ow")).getOption());
        MideaParsedResult link = (MideaParsedResult) parse("mc://ow?w_id=news&debug&token=a=b");
        assertEquals("news", link.getValue().get("w_id"));
        assertEquals("", link.getValue().get("debug"));
        // Each pair is split at its first '=', so "token=a=b" keeps "a=b" as the value, and
        // "debug" with no '=' maps to "".
        assertEquals("a=b", link.getValue().get("token"));
    }
}

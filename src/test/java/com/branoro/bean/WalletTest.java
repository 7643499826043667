/*
 * Checks that WalletNewBean's entry points lead to wallet pages for the signed-in user. setUp
 * clears the bean's static singleton by reflection and signs alice in; each test triggers an entry
 * point and nextWalletPage picks up the started intent carrying H5WalletInfo. load then posts the
 * info's parameters to its URL and returns the page body, which the tests search for the expected
 * text.
 */
package com.branoro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.branoro.StandIns;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.util.WebHelper;
import com.branoro.luckymoney.event.LmJumpEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The wallet: opening it (Me tab, lucky money's "go to wallet") reaches the user's wallet page. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        // Clears the static walletNewBean field so getInstance builds a fresh bean for this test's
        // application and login.
        Field instance = WalletNewBean.class.getDeclaredField("walletNewBean");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        assertNotNull(StandIns.login("alice", "alice123"));
    }

    private Intent nextWalletPage() throws Exception {
        final Intent[] next = new Intent[1];
        // Drains every started activity and keeps the last one carrying wallet info, skipping
        // other screens; next[0] stays null if none arrives within the wait.
        StandIns.await(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.hasExtra(WebHelper.H5_WALLET_INFO_EXTRA)) {
                    next[0] = intent;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** What the web container shows for the page: the page fetched with its posted parameters. */
    private static String load(H5WalletInfo info) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(info.getUrl()).openConnection();
        // The parameters go out as the request body, matching the POST method the wallet info
        // names.
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(info.getParams().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the whole response a single token, so next() returns the complete
        // body.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void openWalletShowsTheUsersUnpaidWalletPage() throws Exception {
        final boolean[] done = new boolean[1];
        WalletNewBean.getInstance(app).openWallet(() -> done[0] = true);
        Intent page = nextWalletPage();
        assertNotNull(page);
        // The completion callback must have run by the time the wallet page has been started.
        assertTrue(done[0]);
        H5WalletInfo info = page.getParcelableExtra(WebHelper.H5_WALLET_INFO_EXTRA);
        assertEquals("post", info.getMethod());
        // The posted parameters begin with the user's uid, alice.
        assertTrue(info.getParams().startsWith("uid=alice&"));
        String html = load(info);
        assertTrue(html.contains("Wallet of alice"));
        assertTrue(html.contains("Unpaid"));
    }

    @Test
    public void chargeAndRedPacketPayReachTheirSignedPages() throws Exception {
        WalletNewBean.getInstance(app).doWalletCharge("alice", 100L);
        Intent page = nextWalletPage();
        H5WalletInfo charge = page.getParcelableExtra(WebHelper.H5_WALLET_INFO_EXTRA);
        assertTrue(charge.getUrl().endsWith("/wallet/mxCard/charge.htm"));
        String html = load(charge);
        // The charged amount of 100 shows up on the charge page as "Amount 100".
        assertTrue(html.contains("Wallet of alice") && html.contains("Amount 100") && html.contains("Unpaid"));

        // A TreeMap keeps the keys in sorted order.
        java.util.TreeMap<String, String> packet = new java.util.TreeMap<>();
        packet.put("packId", "7");
        packet.put("type", "1");
        // "&" and "=" in a value must not split the posted parameters
        packet.put("message", "tea & cake=yes");
        packet.put("amount", "5.00");
        packet.put("timeoutSec", "60");
        H5WalletInfo pay = WalletNewBean.getInstance(app).doRedPacketPay(packet);
        assertTrue(pay.getUrl().endsWith("/wallet/h5/redPacket/payPwd.htm"));
        html = load(pay);
        assertTrue(html.contains("wallet_h5_redPacket") && html.contains("Amount 5.00") && html.contains("Unpaid"));
    }

    @Test
    public void luckyMoneyJumpOpensTheWallet() throws Exception {
        // init comes before the post; the test expects the LmJumpEvent posted on the default bus
        // to start alice's wallet page.
        WalletNewBean.init(app);
        EventBus.getDefault().post(new LmJumpEvent());
        Intent page = nextWalletPage();
        assertNotNull(page);
        assertTrue(((H5WalletInfo) page.getParcelableExtra(WebHelper.H5_WALLET_INFO_EXTRA)).getParams().startsWith("uid=alice&"));
    }
}

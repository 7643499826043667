/*
 * Tests opening lucky money envelopes through UnPackActivity, opened as if bob had sent envelope
 * rid with a greeting. setUp resets StandIns and clears the LMBean singleton by reflection, so
 * each test gets a fresh bean. Tests that click the sticker register this class on the EventBus
 * and capture the LMSplitEvent in split. The amount recorded by StandIns.luckyMoney is then
 * checked against ShowActivity and against a second opening. Other tests check that the loading
 * dialog closes, that two differently signed requests are both accepted, and that an expired
 * envelope shows the overdue card.
 */
package com.branoro.luckymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.branoro.StandIns;
import com.branoro.commonui.util.StringUtil;
import com.branoro.luckymoney.activity.ShowActivity;
import com.branoro.luckymoney.activity.UnPackActivity;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.event.LMSplitEvent;
import com.branoro.luckymoney.type.LMType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

/** Lucky money: robbing and opening an envelope, robbing it again, an expired one. */
@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyTest {

    /**
     * The last LMSplitEvent received through onEvent; it stays null until a split is posted after
     * registration.
     */
    private LMSplitEvent split;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        // LMBean keeps a static instance; setting it to null (static field, so the target is null)
        // forces getInstance to build a new bean for each test.
        Field instance = LMBean.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private UnPackActivity open(int rid, LMType type) {
        // Extras name envelope rid, bob as sender and sendId, the envelope type and the greeting
        // shown on the card.
        Intent intent = new Intent().putExtra("rid", rid).putExtra("sid", "bob").putExtra("type", type)
                .putExtra("message", "greeting").putExtra("sendId", "bob");
        intent.setClassName("com.branoro.connect", UnPackActivity.class.getName());
        return Robolectric.buildActivity(UnPackActivity.class, intent).setup().get();
    }

    @Subscribe
    public void onEvent(LMSplitEvent event) {
        split = event;
    }

    @Test
    public void robThenOpenShowsAmountAndSplitNotice() throws Exception {
        assertNotNull(StandIns.login("alice", "alice123"));
        final UnPackActivity unpack = open(1, LMType.Lucky);
        // The unpack layout becomes visible once the envelope has loaded, and only then is the
        // sticker clicked.
        assertTrue(StandIns.await(() -> unpack.findViewById(R.id.unpack_layout).getVisibility() == View.VISIBLE));
        assertTrue(StandIns.visibleTexts(unpack).contains("greeting"));

        // Registering after loading means split can only come from the sticker click below.
        EventBus.getDefault().register(this);
        unpack.findViewById(R.id.unpack_sticker).performClick();
        // Waits for either outcome, an activity start or a split event; the next line requires the
        // split.
        assertTrue(StandIns.await(() -> shadowOf(unpack).getNextStartedActivity() != null || split != null));
        assertNotNull(split);
        assertEquals("bob", split.getSendToId());
        assertEquals("alice", split.getSplitId());
        // The rid arrives in the event as the string "1", even though the Intent passed the int 1.
        assertEquals("1", split.getRid());
        Double amount = StandIns.luckyMoney().openedAmount(1, "alice");
        assertNotNull(amount);

        Intent show = new Intent().putExtra("rid", 1);
        show.setClassName("com.branoro.connect", ShowActivity.class.getName());
        final ShowActivity details = Robolectric.buildActivity(ShowActivity.class, show).setup().get();
        // The expected text is the opened amount formatted by StringUtil.formatDecimal, followed
        // by the currency suffix resource.
        final String shown = StringUtil.formatDecimal(amount) + details.getString(R.string.lm_yuan);
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(details).contains(shown)));
        assertTrue(StandIns.visibleTexts(details).contains(details.getString(R.string.lm_fightluck_luckymoney) + " 1/3"));

        // Opening the same envelope a second time must lead to ShowActivity rather than a new
        // split.
        final UnPackActivity again = open(1, LMType.Lucky);
        assertTrue(StandIns.await(() -> again.findViewById(R.id.unpack_layout).getVisibility() == View.VISIBLE));
        again.findViewById(R.id.unpack_sticker).performClick();
        assertTrue(StandIns.await(() -> {
            Intent next = shadowOf(again).getNextStartedActivity();
            return next != null && ShowActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // The recorded amount stays the same, so the second opening did not rob the envelope
        // again.
        assertEquals(amount, StandIns.luckyMoney().openedAmount(1, "alice"));
    }

    @Test
    public void loadingDialogClosesAfterTheSplit() throws Exception {
        assertNotNull(StandIns.login("alice", "alice123"));
        // Envelope 3 of Common type is used to watch the loading dialog around the split.
        final UnPackActivity unpack = open(3, LMType.Common);
        assertTrue(StandIns.await(() -> unpack.findViewById(R.id.unpack_layout).getVisibility() == View.VISIBLE));
        EventBus.getDefault().register(this);
        unpack.findViewById(R.id.unpack_sticker).performClick();
        assertTrue(StandIns.await(() -> split != null));
        // Once the split event has arrived, the latest dialog (the loading one) must no longer be
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachRequestIsSentWithItsOwnSign() throws Exception {
        assertNotNull(StandIns.login("alice", "alice123"));
        LMBean bean = LMBean.getInstance(RuntimeEnvironment.getApplication());
        Map<String, String> first = new TreeMap<>();
        first.put("jid", "alice");
        first.put("rid", "1");
        // The second map copies the first and differs only in rid, so the two signs are computed
        // from different parameters.
        Map<String, String> second = new TreeMap<>(first);
        second.put("rid", "3");
        // createTreeMap returns the parameters with the request signature added; each map is
        // signed separately.
        Map<String, String> firstSigned = bean.createTreeMap(first);
        Map<String, String> secondSigned = bean.createTreeMap(second);
        // A code of 1 for both requests shows that the server accepted each signature.
        assertEquals(1, bean.getRestClient().getRedEnvelope(firstSigned).blockingFirst().getCode());
        assertEquals(1, bean.getRestClient().getRedEnvelope(secondSigned).blockingFirst().getCode());
    }

    @Test
    public void expiredEnvelopeShowsOverdueCard() throws Exception {
        // carol opens envelope 2, which the server treats as expired.
        assertNotNull(StandIns.login("carol", "carol123"));
        final UnPackActivity unpack = open(2, LMType.Common);
        assertTrue(StandIns.await(() -> unpack.findViewById(R.id.overdue_layout).getVisibility() == View.VISIBLE));
        // The overdue card replaces the unpack card, which is hidden entirely.
        assertEquals(View.GONE, unpack.findViewById(R.id.unpack_layout).getVisibility());
    }
}

/*
 * Robolectric tests for CallRecordFragment, hosted alone in a bare FragmentActivity. Each test
 * signs a user in through StandIns, shows the fragment, and has StandIns.im() deliver messages as
 * another account. They then poll the rendered texts for the empty placeholder or the telephone
 * label. The first test destroys the host and builds a new one, so a record must survive to be
 * shown again. The second test logs out, clears the sticky AuthEvent and signs in someone else,
 * who must not see the earlier user's calls.
 */
package com.branoro.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.branoro.StandIns;
import com.branoro.bean.LoginBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.events.AuthEvent;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The calls tab of the messages tab: telephone messages make call records that stay. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordFragmentTest {

    @Before
    public void setUp() throws Exception {
        // reset runs before start in every test, so each test begins from whatever state reset
        // leaves rather than from the previous test's.
        StandIns.reset();
        StandIns.start();
    }

    /**
     * Each call builds a brand-new activity and fragment instance, so a second call shows only
     * what the fragment reloads itself. setup() takes the activity through create, start and
     * resume before the fragment is added.
     */
    private static ActivityController<FragmentActivity> showCalls() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        // The replace transaction looks up its container by this id; without it the transaction
        // finds no view and commitNow throws.
        container.setId(R.id.container_telephone);
        host.get().setContentView(container);
        host.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_telephone, CallRecordFragment.newInstance()).commitNow();
        return host;
    }

    @Test
    public void telephoneMessagesBecomeCallRecordsAndOthersDoNot() throws Exception {
        StandIns.login("bob", "bob123");
        final ActivityController<FragmentActivity> host = showCalls();
        final String empty = host.get().getString(R.string.call_record_empty);
        // Before any message arrives the list must show its empty text; await polls because the
        // list loads asynchronously.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).contains(empty)));

        // Two messages of the same chat go out, differing only in subType and body. The second
        // test shows that subType 19 alone yields a call row.
        for (int subType : new int[]{1, 19}) {
            JsonObject msg = new JsonObject();
            msg.addProperty("toId", "bob");
            msg.addProperty("sId", "alice|bob");
            msg.addProperty("scene", "p2p");
            msg.addProperty("type", 1);
            msg.addProperty("subType", subType);
            msg.addProperty("body", subType == 1 ? "Call me" : "{}");
            StandIns.im().sendAs("alice", msg);
        }
        final String call = host.get().getString(R.string.call_record_telephone);
        // At least one telephone row appears, and the empty text has to be gone by then as well.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).contains(call)));
        assertTrue(!StandIns.visibleTexts(host.get()).contains(empty));

        // Tearing the host down and building a new one means the rows below come from what was
        // stored, not from the old view.
        host.pause().stop().destroy();
        final ActivityController<FragmentActivity> again = showCalls();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(again.get()).contains("Alice Chen")));
        // Exactly one telephone row: the subType 1 text message adds none, and reloading must not
        // duplicate the stored record. The full visible list is the failure message.
        assertTrue(StandIns.visibleTexts(again.get()).toString(),
                StandIns.visibleTexts(again.get()).stream().filter(call::equals).count() == 1);
    }

    @Test
    public void aNewLoginDoesNotShowTheLastUsersCalls() throws Exception {
        StandIns.login("bob", "bob123");
        final ActivityController<FragmentActivity> bobs = showCalls();
        JsonObject msg = new JsonObject();
        msg.addProperty("toId", "bob");
        msg.addProperty("sId", "alice|bob");
        msg.addProperty("scene", "p2p");
        msg.addProperty("type", 1);
        msg.addProperty("subType", 19);
        msg.addProperty("body", "{}");
        StandIns.im().sendAs("alice", msg);
        final String call = bobs.get().getString(R.string.call_record_telephone);
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(bobs.get()).contains(call)));
        // Bob's call is known to be on screen before his host is destroyed, so the record exists
        // when the user changes.
        bobs.pause().stop().destroy();

        // bob signs out (his IM login is over); carol signs in on the login screen (LoginActivity.closeDb)
        LoginBean.getInstance().doLogout(null);
        // A sticky AuthEvent left from bob's login would be handed to every later sticky
        // subscriber on registration; removing it keeps that stale login from reaching code set up
        // for carol.
        EventBus.getDefault().removeStickyEvent(AuthEvent.class);
        StandIns.login("carol", "carol123");
        // The list is shown only once carol's IM login has finished, so it loads for her and not
        // while the account is still switching.
        assertTrue(StandIns.awaitImLogin());
        final ActivityController<FragmentActivity> carols = showCalls();
        final String empty = carols.get().getString(R.string.call_record_empty);
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(carols.get()).contains(empty)));
    }
}

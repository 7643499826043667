/*
 * Edits the remarks alice keeps on bob through RemarksEditActivity and checks the result in three
 * places. These are the memo held by StandIns.org(), bob's row in the local org database, and an
 * EditRemarksEvent on the default EventBus. The test object itself subscribes, and onEvent keeps
 * the last event in announced. The test first waits for the organisation data to finish loading,
 * so that bob's local row exists to be updated. It then clears the remark again.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.branoro.ConnectApplication;
import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ContactChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Remarks on a starred contact: saved on the server and in the org store, and announced. */
@RunWith(RobolectricTestRunner.class)
public class RemarksEditTest {

    /**
     * Stays null until an EditRemarksEvent is delivered after registration; each later event
     * replaces it.
     */
    private ContactChangeEvent.EditRemarksEvent announced;

    @Subscribe
    public void onEvent(ContactChangeEvent.EditRemarksEvent event) {
        announced = event;
    }

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    @Test
    public void remarksReachServerStoreAndListeners() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        assertTrue(StandIns.await(() -> !com.branoro.core.impl.Organization.getInstance(ConnectApplication.getInstance()).orgHasNew()));
        // Registration comes after login, so only events posted from here on are caught in
        // announced.
        EventBus.getDefault().register(this);

        // start takes the current remarks and the uid, and the screen pre-fills its input with the
        // remarks, as the next assertion shows.
        RemarksEditActivity.start(main, "old", "bob");
        Intent started = shadowOf(main).getNextStartedActivity();
        RemarksEditActivity screen = Robolectric.buildActivity(RemarksEditActivity.class, started).setup().get();
        EditText input = screen.findViewById(R.id.remarks_input);
        assertEquals("old", input.getText().toString());
        input.setText("Team lead, Shanghai");
        shadowOf(screen).clickMenuItem(R.id.action_send);

        // The checks below run only once the screen is closing after the send.
        assertTrue(StandIns.await(screen::isFinishing));
        assertEquals("Team lead, Shanghai", StandIns.org().memoOf("alice", "bob"));
        assertEquals("Team lead, Shanghai", OrgDaoFactory.getUserDao(main).getDao()
                .queryBuilder().where().eq("uid", "bob").queryForFirst().getRemarks());
        assertEquals("bob", announced.getUid());
        assertEquals("Team lead, Shanghai", announced.getRemarks());

        // the stand-in lives on for the next tests: take the remark back the same way
        RemarksEditActivity.start(main, "Team lead, Shanghai", "bob");
        RemarksEditActivity again = Robolectric.buildActivity(RemarksEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) again.findViewById(R.id.remarks_input)).setText("");
        shadowOf(again).clickMenuItem(R.id.action_send);
        assertTrue(StandIns.await(() -> StandIns.org().memoOf("alice", "bob") == null || StandIns.org().memoOf("alice", "bob").isEmpty()));
    }
}

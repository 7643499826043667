/*
 * Checks the signature editor opened with an old signature. The counter shows how many of 30
 * characters remain, and sending puts the new text in the result intent, the server's record and
 * the local user table. setUp waits until orgHasNew reports false before any test runs.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.ConnectApplication;
import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.database.factory.OrgDaoFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The own card's signature editor: the 30-character counter, saving to the server and the store. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.loginToMain("alice", "alice123");
        assertTrue(StandIns.await(() -> !com.branoro.core.impl.Organization.getInstance(ConnectApplication.getInstance()).orgHasNew()));
    }

    @Test
    public void editedSignatureReachesServerAndStore() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class)
                .putExtra("oldSignature", "Hello");
        SignatureActivity screen = Robolectric.buildActivity(SignatureActivity.class, start).setup().get();
        TextView counter = screen.findViewById(R.id.word_number);
        // Hello has 5 characters, so 30 - 5 = 25 remain.
        assertEquals("25/30", counter.getText().toString());

        ((EditText) screen.findViewById(R.id.input)).setText("Out until Monday");
        // Out until Monday has 16 characters, so 30 - 16 = 14.
        assertEquals("14/30", counter.getText().toString());
        // Sending is a menu action, not a button on the screen.
        shadowOf(screen).clickMenuItem(R.id.action_send);

        // The screen finishing shows that the send ran; the checks that follow read its result.
        assertTrue(StandIns.await(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Out until Monday", shadowOf(screen).getResultIntent().getStringExtra(SignatureActivity.EXTRA_SIGNATURE));
        // Both the server's copy and alice's row in the local user table must hold the new text.
        assertEquals("Out until Monday", StandIns.org().signatureOf("alice"));
        assertEquals("Out until Monday", OrgDaoFactory.getUserDao(screen).getDao()
                .queryBuilder().where().eq("uid", "alice").queryForFirst().getSignature());
    }
}

package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.branoro.StandIns;
import com.branoro.connect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The feedback form sends what the user wrote to the MAM server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.login("bob", "bob123");
    }

    @Test
    public void feedbackReachesTheServerAndAnEmptyFormSendsNothing() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Feedback from earlier runs may already be stored for bob, so only the entry at this
        // index is checked later.
        int before = StandIns.mam().getFeedback("bob").size();
        form.findViewById(R.id.feedback_send).performClick();
        // Waits for any toast before reading its text.
        StandIns.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(form.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.feedback_content)).setText("The app lock works well");
        form.findViewById(R.id.feedback_send).performClick();
        assertTrue(StandIns.await(form::isFinishing));
        assertEquals(form.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        // subList(before, before + 1) takes the one new entry. It throws if nothing was added.
        assertEquals(Collections.singletonList("The app lock works well"),
                StandIns.mam().getFeedback("bob").subList(before, before + 1));
    }
}

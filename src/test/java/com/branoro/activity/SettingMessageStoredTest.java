package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.branoro.StandIns;
import com.branoro.connect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** New-message settings come back after the user logs out and in again. */
@RunWith(RobolectricTestRunner.class)
public class SettingMessageStoredTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    private static SettingMessageActivity openMessageSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_nes_msg_ll).performClick();
        return Robolectric.buildActivity(SettingMessageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSwitchSurvivesANewLogin() throws Exception {
        StandIns.loginToMain("alice", "alice123");
        SettingMessageActivity screen = openMessageSettings();
        CheckBox voice = screen.findViewById(R.id.setting_message_voice_sb);
        final boolean wanted = !voice.isChecked();
        voice.performClick();
        assertTrue(StandIns.await(() -> StandIns.im().getCache("alice") != null
                && StandIns.im().getCache("alice").getAsJsonObject().get("push_voice").getAsBoolean() == wanted));

        // log out from the settings screen, then in again
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_logout).performClick();
        SettingTest.confirm(settings);
        assertTrue(settings.isFinishing());
        // the app starts afresh (no settings kept in memory) and alice logs in again
        StandIns.reset();
        StandIns.loginToMain("alice", "alice123");

        CheckBox again = openMessageSettings().findViewById(R.id.setting_message_voice_sb);
        assertEquals(wanted, again.isChecked());
        assertEquals(wanted, StandIns.im().getCache("alice").getAsJsonObject().get("push_voice").getAsBoolean());
        // the switch goes back, so later tests see the seed's settings
        again.performClick();
        assertTrue(StandIns.await(() -> StandIns.im().getCache("alice").getAsJsonObject().get("push_voice").getAsBoolean() != wanted));
    }
}

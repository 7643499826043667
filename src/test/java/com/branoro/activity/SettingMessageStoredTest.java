/*
 * Checks that the new-message switches keep their values across a fresh app start. Each test flips
 * a switch, waits until alice's cached settings on the IM server reflect it, and calls
 * StandIns.reset. It then logs in again and reads the switch from a newly built
 * SettingMessageActivity. openMessageSettings reaches that screen the way a user does, through the
 * row on SettingActivity, and stored reads one boolean from alice's cached JSON, so a user must be
 * logged in before either helper runs.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.branoro.StandIns;
import com.branoro.bean.ConfigBean;
import com.branoro.common.sdk.util.URL;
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
        // Reset runs before start in every test; the tests below call reset again part-way through
        // to model an app restart.
        StandIns.reset();
        StandIns.start();
    }

    private static SettingMessageActivity openMessageSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Under Robolectric the click only records the next started activity, so the message
        // screen is built from that recorded intent and gets whatever extras the row adds.
        settings.findViewById(R.id.setting_nes_msg_ll).performClick();
        return Robolectric.buildActivity(SettingMessageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static boolean stored(String key) {
        // Throws if alice has no cached settings or the key is absent, which is why the first wait
        // also checks getCache for null before calling this.
        return StandIns.im().getCache("alice").getAsJsonObject().get(key).getAsBoolean();
    }

    @Test
    public void afterARestartWithTheSavedLoginEachSwitchChangesOnlyItself() throws Exception {
        StandIns.loginToMain("alice", "alice123");
        CheckBox voice = openMessageSettings().findViewById(R.id.setting_message_voice_sb);
        // Alice starts with sound on, so one click turns it off.
        assertTrue(voice.isChecked());
        voice.performClick();
        // The write reaches the server asynchronously; await is asserted true, so the test fails
        // if alice's cache never shows push_voice as false.
        assertTrue(StandIns.await(() -> StandIns.im().getCache("alice") != null && !stored("push_voice")));

        // the app starts again (nothing kept in memory) and the splash logs alice in with the saved login
        StandIns.reset();
        ConfigBean.getInstance().config("sys_version_code", URL.APP_BUILD);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-element array lets the lambda hand back the intent it found, since a lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        assertTrue(StandIns.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        // The main screen is built from the splash's recorded intent, and awaitImLogin must
        // succeed before the settings are reopened.
        Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        assertTrue(StandIns.awaitImLogin());

        SettingMessageActivity screen = openMessageSettings();
        // Voice is still off after the restart, so the value came from the stored settings rather
        // than from anything kept in memory.
        assertFalse(((CheckBox) screen.findViewById(R.id.setting_message_voice_sb)).isChecked());
        CheckBox vibrate = screen.findViewById(R.id.setting_message_vibration_sb);
        vibrate.performClick();
        assertTrue(StandIns.await(() -> !stored("push_shake")));
        // Turning vibration off must leave push_voice as it was: a switch writes only its own key.
        assertFalse(stored("push_voice"));
        // both go back, so later tests see the seed's settings
        vibrate.performClick();
        screen.findViewById(R.id.setting_message_voice_sb).performClick();
        assertTrue(StandIns.await(() -> stored("push_shake") && stored("push_voice")));
    }

    @Test
    public void aSwitchSurvivesANewLogin() throws Exception {
        StandIns.loginToMain("alice", "alice123");
        SettingMessageActivity screen = openMessageSettings();
        CheckBox voice = screen.findViewById(R.id.setting_message_voice_sb);
        // Wanted is the opposite of the current value, so the test holds whatever value the seed
        // starts with.
        final boolean wanted = !voice.isChecked();
        voice.performClick();
        assertTrue(StandIns.await(() -> StandIns.im().getCache("alice") != null
                && StandIns.im().getCache("alice").getAsJsonObject().get("push_voice").getAsBoolean() == wanted));

        // log out from the settings screen, then in again
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_logout).performClick();
        // Presses the positive button of the logout dialog and runs what it posted.
        SettingTest.confirm(settings);
        // The settings screen finishing shows that the logout went through before the reset.
        assertTrue(settings.isFinishing());
        // the app starts afresh (no settings kept in memory) and alice logs in again
        StandIns.reset();
        StandIns.loginToMain("alice", "alice123");

        CheckBox again = openMessageSettings().findViewById(R.id.setting_message_voice_sb);
        // After the new login, both the rebuilt switch and the server's cached value must equal
        // wanted.
        assertEquals(wanted, again.isChecked());
        assertEquals(wanted, StandIns.im().getCache("alice").getAsJsonObject().get("push_voice").getAsBoolean());
        // the switch goes back, so later tests see the seed's settings
        again.performClick();
        assertTrue(StandIns.await(() -> StandIns.im().getCache("alice").getAsJsonObject().get("push_voice").getAsBoolean() != wanted));
    }
}

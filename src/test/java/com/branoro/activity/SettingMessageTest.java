/*
 * Checks that each switch on the new-message settings screen is written into alice's settings in
 * the IM server's cache. storedAfter takes a string snapshot of the cache, clicks a switch, waits
 * until the string changes and returns the new JSON. Switches must therefore be clicked one at a
 * time, so that each returned object belongs to its own click.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.branoro.StandIns;
import com.branoro.connect.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** New-message settings: each switch is sent to the IM server as the user's client settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingMessageTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.login("alice", "alice123");
    }

    private JsonObject storedAfter(CheckBox box) throws Exception {
        final String before = String.valueOf(StandIns.im().getCache("alice"));
        box.performClick();
        // String.valueOf turns a null cache into "null", so the comparison works even before alice
        // has any stored settings.
        assertTrue(StandIns.await(() -> !before.equals(String.valueOf(StandIns.im().getCache("alice")))));
        return StandIns.im().getCache("alice").getAsJsonObject();
    }

    @Test
    public void eachSwitchIsSyncedToTheImServer() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_nes_msg_ll).performClick();
        SettingMessageActivity screen = Robolectric.buildActivity(SettingMessageActivity.class,
                org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        CheckBox notify = screen.findViewById(R.id.setting_message_new_sb);
        // Notifications start on and are switched off last; after that the notice content block is
        // invisible, as the final check shows.
        assertTrue(notify.isChecked());

        assertEquals(false, storedAfter(screen.findViewById(R.id.setting_message_voice_sb)).get("push_voice").getAsBoolean());
        assertEquals(false, storedAfter(screen.findViewById(R.id.setting_message_vibration_sb)).get("push_shake").getAsBoolean());
        // The harass switch writes a mute window instead of a boolean, so the stored mute_start
        // and mute_end are read as ints.
        JsonObject mute = storedAfter(screen.findViewById(R.id.setting_message_harass_sb));
        assertEquals(1380, mute.get("mute_start").getAsInt());
        assertEquals(480, mute.get("mute_end").getAsInt());
        assertEquals(false, storedAfter(screen.findViewById(R.id.setting_message_show_sb)).get("push_plain").getAsBoolean());

        JsonObject off = storedAfter(notify);
        assertEquals(false, off.get("new_msg_notify").getAsBoolean());
        // The stored object also carries from, set to Android, next to the changed key.
        assertEquals("Android", off.get("from").getAsString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.setting_message_notice_content_ll).getVisibility());
    }
}

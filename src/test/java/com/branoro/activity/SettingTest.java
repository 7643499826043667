/*
 * Drives SettingActivity after a full login to MainActivity: cache size and clearing, the language
 * and font-size sheets, logout, the about screen's results and the update download. Two helpers
 * are shared with other tests. confirm waits for the McDialogFragment dialog and presses its
 * positive button, and pickInSheet presses a titled button in the ActionSheet dialog. Each idles
 * the main looper so the work posted by the click has run before the caller checks the result.
 * main keeps the MainActivity from setUp, so the logout test can check what it starts and whether
 * it finishes.
 */
package com.branoro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.bean.ConfigBean;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.utils.FontSizeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The settings screen: cache, language, font size, logout, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        main = StandIns.loginToMain("alice", "alice123");
    }

    private SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    public static void confirm(android.support.v4.app.FragmentActivity activity) throws Exception {
        final DialogFragment[] shown = new DialogFragment[1];
        // Finding the fragment is not enough: its dialog must also exist before its button can be
        // pressed.
        assertTrue(StandIns.await(() -> (shown[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("McDialogFragment")) != null && shown[0].getDialog() != null));
        ((AlertDialog) shown[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive click posted to the main thread, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickInSheet(android.support.v4.app.FragmentActivity activity, String title) {
        // Idling first lets the pending sheet transaction complete, so findFragmentByTag can see
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws if no ActionSheet is shown; buttonWithText returns null for an unknown title, so
        // a wrong title fails with a NullPointerException.
        Dialog sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ActionSheet")).getDialog();
        buttonWithText((ViewGroup) sheet.getWindow().getDecorView(), title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAndShowsTheNewSize() throws Exception {
        // A 2048-byte file in the cache folder; the screen shows it as 2.0KB (2048 / 1024), and
        // after clearing it shows 0B.
        File cached = new File(URL.CACHE_PATH, "cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = openSettings();
        final TextView value = settings.findViewById(R.id.setting_cache_value);
        assertTrue(StandIns.await(() -> value.getText().toString().equals("2.0KB")));

        settings.findViewById(R.id.setting_cache_ll).performClick();
        confirm(settings);
        assertTrue(StandIns.await(() -> value.getText().toString().equals("0B")));
        // Clearing deletes the file itself, not only the size label.
        assertFalse(cached.exists());
    }

    @Test
    public void dialogAndSheetShownWhileTheScreenIsRebuiltClose() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        controller.get().findViewById(R.id.setting_cache_ll).performClick();
        assertTrue(StandIns.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag("McDialogFragment") != null));
        // Recreate rebuilds the activity; the confirmation dialog fragment must be gone afterwards
        // instead of restored.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, controller.get().getSupportFragmentManager().findFragmentByTag("McDialogFragment"));

        controller.get().findViewById(R.id.setting_language_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The language ActionSheet must likewise not survive the rebuild.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, controller.get().getSupportFragmentManager().findFragmentByTag("ActionSheet"));
    }

    @Test
    public void languageAndFontSizeSheetsChangeTheLabels() throws Exception {
        SettingActivity settings = openSettings();
        // The names come from resources; names[1] is the entry the assertion below ties to the zh
        // language.
        String[] names = settings.getResources().getStringArray(R.array.languages);
        settings.findViewById(R.id.setting_language_ll).performClick();
        pickInSheet(settings, names[1]);
        assertEquals("zh", LocaleHelper.getLanguage(RuntimeEnvironment.getApplication()));
        assertEquals(names[1], ((TextView) settings.findViewById(R.id.setting_language_value)).getText().toString());
        // A newly built settings screen must show its labels in the chosen language.
        SettingActivity again = openSettings();
        assertTrue(StandIns.visibleTexts(again).contains("设置"));
        assertTrue(StandIns.visibleTexts(again).contains("清除缓存"));

        again.findViewById(R.id.setting_language_ll).performClick();
        pickInSheet(again, names[2]);
        assertTrue(StandIns.visibleTexts(openSettings()).contains("設定"));
        SettingActivity english = openSettings();
        english.findViewById(R.id.setting_language_ll).performClick();
        // Switching back to names[0] is what makes the later English label checks hold.
        pickInSheet(english, names[0]);
        settings = openSettings();
        assertTrue(StandIns.visibleTexts(settings).contains("Settings"));

        TextView fontLabel = settings.findViewById(R.id.setting_font_size_value);
        assertEquals("Standard", fontLabel.getText().toString());
        // Each FontSize value is picked through the sheet by its label, and the chat font size
        // must then equal that value's chatSizeSp; the loop ends on the last value, whose label a
        // new screen then shows as Extra large.
        for (FontSizeHelper.FontSize size : FontSizeHelper.FontSize.values()) {
            settings.findViewById(R.id.setting_font_size_ll).performClick();
            pickInSheet(settings, settings.getString(size.fontSizeTagRes));
            assertEquals(settings.getString(size.fontSizeTagRes), fontLabel.getText().toString());
            assertEquals(size.chatSizeSp, FontSizeHelper.getChatFontSize(), 0f);
        }
        assertEquals("Extra large", ((TextView) openSettings().findViewById(R.id.setting_font_size_value)).getText().toString());
    }

    @Test
    public void logoutClosesTheConnectionForgetsThePasswordAndOpensLogin() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_logout).performClick();
        confirm(settings);
        // A further idle lets the work queued by the logout run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        // Logout leaves the IM client disconnected and stores an empty user_password.
        assertEquals(AuthType.DISCONNECT, MIMClient.getState());
        assertEquals("", ConfigBean.getInstance().get("user_password"));
        // The login screen is started from main, not from the settings screen, and main finishes
        // as well.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Logging in again after logout must still reach a working main screen with its pager.
        MainActivity again = StandIns.loginToMain("alice", "alice123");
        assertNotNull(again.findViewById(R.id.main_pager));
    }

    @Test
    public void aboutShowsTheVersionAndItsResultsCloseOrLogOut() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        settings.findViewById(R.id.setting_about_us_ll).performClick();
        // The about screen is started for a result, because it reports back with a result code.
        Intent aboutIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(SettingAboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class, aboutIntent).setup().get();
        assertTrue(StandIns.visibleTexts(about).contains("Version " + URL.APP_VERSION));

        about.findViewById(R.id.setting_about_disagree).performClick();
        confirm(about);
        // Disagreeing and confirming sets RESULT_LOGOUT and closes the about screen.
        assertEquals(SettingAboutActivity.RESULT_LOGOUT, shadowOf(about).getResultCode());
        assertTrue(about.isFinishing());
        // receiveResult hands the settings screen that result, as Android would on return; it then
        // finishes and the IM client disconnects.
        shadowOf(settings).receiveResult(aboutIntent, SettingAboutActivity.RESULT_LOGOUT, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertEquals(AuthType.DISCONNECT, MIMClient.getState());

        SettingActivity other = openSettings();
        // A RESULT_FINISH with a path extra closes a settings screen on its own, without any
        // download having run.
        shadowOf(other).receiveResult(aboutIntent, SettingAboutActivity.RESULT_FINISH, new Intent().putExtra("path", "update.apk"));
        assertTrue(other.isFinishing());
    }

    @Test
    public void aboutDownloadsTheNewerReleaseAndClosesTheSettingsWithIt() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_about_us_ll).performClick();
        Intent aboutIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class, aboutIntent).setup().get();
        TextView update = about.findViewById(R.id.setting_about_update);
        // The about screen starts downloading the newer release without any click, and its label
        // starts at 0%.
        assertTrue(StandIns.await(() -> update.getText().toString().equals("Downloading update: 0%")));

        // Robolectric does not run the downloader's service by itself, so it is created here.
        TxtDisplayTest.startDownloadService();
        // the downloader hands its callbacks to the main thread in 10 ms batches
        assertTrue(StandIns.await(() -> {
            // Advancing the clock by 20 ms on each poll releases at least two of the 10 ms batches
            // per round.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return about.isFinishing();
        }));
        assertEquals(SettingAboutActivity.RESULT_FINISH, shadowOf(about).getResultCode());
        Intent result = shadowOf(about).getResultIntent();
        // The downloaded file at the path in the result must match the release file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/connect-9.0.0.apk")),
                Files.readAllBytes(Paths.get(result.getStringExtra("path"))));
        shadowOf(settings).receiveResult(aboutIntent, SettingAboutActivity.RESULT_FINISH, result);
        assertTrue(settings.isFinishing());
    }

    /**
     * Searches the view tree depth-first for the first Button whose text equals text;
     * contentEquals compares directly with the CharSequence. Returns null when nothing matches.
     */
    static View buttonWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = buttonWithText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

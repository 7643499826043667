/*
 * Drives LoginActivity under Robolectric after StandIns has been reset and started. It covers a
 * login and the MainActivity it opens, the error and empty-field dialogs, the language sheet, the
 * links loaded from the server, the erase dialog and the error texts from ErrorTipBean. setUp
 * builds a fresh login screen for each test. typeAndLogin fills both fields and clicks, and
 * shownDialogMessage waits for the "McDialogFragment" dialog and returns its message. The language
 * test replaces the login field with each restarted screen, so later lookups use the newest one.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.bean.ConfigBean;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.connect.R;
import com.branoro.bean.ErrorTipBean;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.job.DataEraseJob;
import com.branoro.type.MainFromType;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The login screen: logging in, its checks, languages, links; the main screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Replaced in the language test with each restarted screen, so typeAndLogin and the lookups
     * act on the screen that is showing.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Does not wait for the outcome; callers await the next activity or the dialog themselves.
     */
    private void typeAndLogin(String user, String password) {
        ((EditText) login.findViewById(R.id.login_username_et)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    private String shownDialogMessage() throws Exception {
        final DialogFragment[] shown = new DialogFragment[1];
        // The result of await is not asserted here; the assertNotNull below fails with the message
        // "no dialog" instead.
        StandIns.await(() -> (shown[0] = (DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("McDialogFragment")) != null);
        assertNotNull("no dialog", shown[0]);
        // The dialog shows its text in the platform's android.R.id.message view.
        return ((TextView) shown[0].getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void loginOpensMainScreenWithTabs() throws Exception {
        typeAndLogin("alice", "alice123");
        final Intent[] next = new Intent[1];
        // Navigation happens after the login answer arrives, so the test polls the
        // started-activity queue and keeps the intent in a one-element array.
        assertTrue(StandIns.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(MainFromType.LOGIN, next[0].getSerializableExtra("from"));
        assertEquals("alice", ConfigBean.getInstance().get("sys_last_login_uid"));
        // The password is stored later than the navigation, so the test waits for it before
        // decrypting.
        assertTrue(StandIns.await(() -> ConfigBean.getInstance().get("user_password") != null));
        // The stored value is ciphertext; decrypting it with MdCipher must give back exactly the
        // typed password.
        assertEquals("alice123", AlgorithmUtil.MdCipher.decryptString(ConfigBean.getInstance().get("user_password")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertNotNull(((ViewPager) main.findViewById(R.id.main_pager)).getAdapter());
        assertNotNull(main.findViewById(R.id.main_tabs));
    }

    @Test
    public void wrongPasswordShowsErrorAndEmptyFieldsSendNothing() throws Exception {
        typeAndLogin("alice", "wrong-password");
        // The message has the form "[code]text": the server's code 12002 in brackets, followed by
        // its text.
        assertEquals("[12002]Wrong account or password", shownDialogMessage());
        // No started activity means a failed login stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("McDialogFragment")).dismissAllowingStateLoss();

        // Drops the sticky AuthEvent left by the failed login, so the null check below only sees
        // what the empty-username attempt posts.
        EventBus.getDefault().removeStickyEvent(AuthEvent.class);
        typeAndLogin("", "alice123");
        assertEquals(login.getString(R.string.login_username_cannot_be_empty), shownDialogMessage());
        // The sleep and the idle give any background login time to post an event before the test
        // checks that none was posted.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(EventBus.getDefault().getStickyEvent(AuthEvent.class));
    }

    @Test
    public void languageSheetRestartsLoginInEachLanguage() throws Exception {
        String[] codes = {"en", "zh", "ja"};
        String[] loginButtons = {"Log in", "登录", "ログイン"};
        String[] names = login.getResources().getStringArray(R.array.languages);
        assertEquals(loginButtons[0], ((Button) login.findViewById(R.id.login)).getText().toString());
        // The order 1, 2, 0 switches to zh, then ja, then back to en, so each pick differs from
        // the language in use and the run ends in English; index i picks the matching entry in
        // codes, loginButtons and names.
        for (int i : new int[]{1, 2, 0}) {
            login.findViewById(R.id.login_language).performClick();
            // Lets the ActionSheet fragment commit, so findFragmentByTag can find it.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Dialog sheet = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("ActionSheet")).getDialog();
            buttonWithText((ViewGroup) sheet.getWindow().getDecorView(), names[i]).performClick();
            assertEquals(codes[i], LocaleHelper.getLanguage(RuntimeEnvironment.getApplication()));
            Intent restart = shadowOf(login).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
            // Masking with FLAG_ACTIVITY_CLEAR_TASK checks only that bit and ignores any other
            // flags on the intent.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The restart intent is used to build the next screen, whose button text must be in
            // the language just picked.
            login = Robolectric.buildActivity(LoginActivity.class, restart).setup().get();
            assertEquals(loginButtons[i], ((Button) login.findViewById(R.id.login)).getText().toString());
        }
    }

    @Test
    public void loginLinksShowWhatTheServerHolds() throws Exception {
        final ViewGroup left = login.findViewById(R.id.login_href_left);
        final ViewGroup right = login.findViewById(R.id.login_href_right);
        // Both link columns are filled after the server answers, so the test waits until each one
        // has at least one child.
        assertTrue(StandIns.await(() -> left.getChildCount() > 0 && right.getChildCount() > 0));
        assertEquals("Forgot password", ((TextView) left.getChildAt(0).findViewById(R.id.tv_href_name)).getText().toString());
        assertEquals("Help", ((TextView) right.getChildAt(0).findViewById(R.id.tv_href_name)).getText().toString());
    }

    @Test
    public void eraseCommandShowsTheErasingDialog() throws Exception {
        // commit writes before it returns, so the LoginActivity built next reads the value stored
        // under DataEraseJob.KEY.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(DataEraseJob.KEY, 99).commit();
        // A second screen is built so that its startup sees the stored key; the setUp screen is
        // used below only to look up strings.
        Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(StandIns.visibleTexts(loading.getWindow().getDecorView())
                .contains(login.getString(R.string.mc_erasing_data)));
    }

    @Test
    public void authErrorTextFollowsLanguageAndBracketedCode() {
        AuthEvent event = new AuthEvent(AuthType.LOGIN_FAILED);
        event.setFailedCode("12001");
        event.setFailedMsg("refused(12002)");
        android.content.res.Configuration config = RuntimeEnvironment.getApplication().getResources().getConfiguration();
        // Sets the locale directly on the app's configuration; each ErrorTipBean call below reads
        // it when it runs.
        config.locale = java.util.Locale.JAPANESE;
        // The code comes from the bracketed number in the message: "refused(12002)" gives 12002
        // and its Japanese text, even though failedCode is 12001.
        assertEquals("[12002]アカウントまたはパスワードが違います", ErrorTipBean.getAuthErrMsg(event));
        event.setFailedCode("99999");
        event.setFailedMsg("no text");
        // With no bracketed number in "no text", the result is built from failedCode 99999 and the
        // raw message.
        assertEquals("[99999]no text", ErrorTipBean.getAuthErrMsg(event));
        config.locale = java.util.Locale.CHINESE;
        assertEquals("[12002]账号或密码错误", ErrorTipBean.getErrorMsg("12002", ""));
        // The unknown code 5 gives "[5]Unknown error" while the locale is Chinese.
        assertEquals("[5]Unknown error", ErrorTipBean.getErrorMsg("5", ""));
    }

    /**
     * Depth-first search through the view tree that returns the first Button whose text matches,
     * or null if none does. contentEquals compares the characters of any CharSequence, so styled
     * text still matches.
     */
    private static View buttonWithText(ViewGroup group, String text) {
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

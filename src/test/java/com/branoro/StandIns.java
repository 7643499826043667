package com.branoro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.stub.im.ImStandInServer;
import com.branoro.stub.mam.MamStandInServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test support: the stand-in servers on the ports of res/values/settings.xml, a clean slate of the
 * app's process-wide state, and waiting on the main looper.
 */
public final class StandIns {

    private static ImStandInServer im;
    private static MamStandInServer mam;

    /** Starts the servers once; a port already taken is a server still running from earlier. */
    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            if (mam == null) {
                mam = new MamStandInServer("stubs/seed.json", Uri.parse(app.getString(R.string.setting_mam_base_url)).getPort());
                mam.start();
            }
        } catch (IOException ignored) {
        }
        try {
            if (im == null) {
                im = new ImStandInServer("stubs/seed.json", app.getString(R.string.setting_im_key),
                        app.getResources().getInteger(R.integer.setting_im_port));
                im.start();
            }
        } catch (IOException ignored) {
        }
    }

    /** The MAM stand-in server of this run. */
    public static MamStandInServer mam() {
        return mam;
    }

    /** The IM stand-in server of this run. */
    public static ImStandInServer im() {
        return im;
    }

    /** Forgets what earlier tests left in static state: the event bus and the singletons. */
    public static void reset() throws Exception {
        clear(EventBus.class, "defaultInstance");
        clear(com.branoro.database.McConfigDatabaseHelper.class, "helper");
        clear(com.branoro.bean.LoginBean.class, "instance");
        clear(com.branoro.bean.PatternBean.class, "patternBean");
        com.branoro.commonui.AppManager.getActivityStack().clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Logs the user in on the login screen and opens the main screen it starts. */
    public static com.branoro.activity.MainActivity login(String user, String password) throws Exception {
        org.robolectric.android.controller.ActivityController<com.branoro.activity.LoginActivity> controller =
                org.robolectric.Robolectric.buildActivity(com.branoro.activity.LoginActivity.class).setup();
        com.branoro.activity.LoginActivity login = controller.get();
        ((android.widget.EditText) login.findViewById(R.id.login_username_et)).setText(user);
        ((android.widget.EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login).performClick();
        final android.content.Intent[] next = new android.content.Intent[1];
        if (!await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null)) {
            throw new AssertionError("login of " + user + " did not open the main screen");
        }
        await(() -> !android.text.TextUtils.isEmpty(com.branoro.bean.ConfigBean.getInstance().get("user_password")));
        await(() -> com.branoro.im.sdk.MIMClient.getManager(com.branoro.im.sdk.network.IMSocketClient.class).isConnected());
        controller.pause().stop().destroy();
        return org.robolectric.Robolectric.buildActivity(com.branoro.activity.MainActivity.class, next[0]).setup().get();
    }

    /** The texts the screen shows. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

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
import com.branoro.stub.analytics.AnalyticsStandInServer;
import com.branoro.stub.mam.MamStandInServer;
import com.branoro.stub.push.PushStandInServer;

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
    public static AnalyticsStandInServer analytics;
    private static PushStandInServer push;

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
            if (analytics == null) {
                analytics = new AnalyticsStandInServer(Uri.parse(app.getString(R.string.setting_countly_url)).getPort());
                analytics.start();
            }
        } catch (IOException ignored) {
        }
        try {
            if (push == null) {
                push = new PushStandInServer("stubs/seed.json", Uri.parse(app.getString(R.string.setting_push_base_url)).getPort());
                push.start();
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

    /** Forgets what earlier tests left in static state: the event bus and the singletons. */
    public static void reset() throws Exception {
        clear(EventBus.class, "defaultInstance");
        clear(com.branoro.database.McConfigDatabaseHelper.class, "helper");
        clear(com.branoro.bean.LoginBean.class, "instance");
        clear(com.drarezo.http.error.HttpMessage.class, "mInstance");
        clear(com.branoro.bean.SessionBean.class, "instance");
        clear(com.branoro.im.sdk.database.IMSQLiteOpenHelper.class, "helper");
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

    /** The MAM stand-in (e.g. to read the state of a data erase task). */
    public static MamStandInServer mam() {
        return mam;
    }

    /** The push stand-in (the bindings it holds). */
    public static PushStandInServer push() {
        return push;
    }

    /** The IM stand-in (e.g. to send a message as another seed user). */
    public static ImStandInServer im() {
        return im;
    }

    /** Logs the user in on the login screen and waits for the IM login; returns the main screen's intent. */
    public static android.content.Intent login(String user, String password) throws Exception {
        com.branoro.activity.LoginActivity login = org.robolectric.Robolectric.buildActivity(
                com.branoro.activity.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_username_et)).setText(user);
        ((TextView) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login).performClick();
        final android.content.Intent[] next = new android.content.Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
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

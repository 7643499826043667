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
import com.branoro.stub.luckymoney.LuckyMoneyStandInServer;
import com.branoro.stub.mail.MailGatewayStandInServer;
import com.branoro.stub.file.FileStandInServer;
import com.branoro.stub.mam.MamStandInServer;
import com.branoro.stub.push.PushStandInServer;
import com.branoro.stub.serviceno.ServiceNoStandInServer;
import com.branoro.stub.news.NewsStandInServer;
import com.branoro.stub.schedule.ScheduleStandInServer;
import com.branoro.stub.org.OrgStandInServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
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
    private static OrgStandInServer orgServer;
    public static AnalyticsStandInServer analytics;
    private static PushStandInServer push;
    private static ServiceNoStandInServer serviceNo;
    private static LuckyMoneyStandInServer luckyMoney;
    private static ScheduleStandInServer schedule;
    private static NewsStandInServer news;
    private static MailGatewayStandInServer mail;
    private static com.branoro.stub.sticker.StickerStandInServer sticker;
    private static FileStandInServer file;
    private static com.branoro.stub.geocode.GeocodeStandInServer geocode;

    /** Starts the servers once; a port already taken is a server still running from earlier. */
    public static void start() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            if (mam == null) {
                mam = new MamStandInServer("stubs/seed.json", Uri.parse(app.getString(R.string.setting_mam_base_url)).getPort());
                mam.start();
                orgServer = new OrgStandInServer("stubs/seed.json", mam);
                orgServer.start();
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
            if (schedule == null) {
                schedule = new ScheduleStandInServer("stubs/seed.json", Uri.parse(app.getString(R.string.setting_schedule_base_url)).getPort());
                schedule.start();
            }
        } catch (IOException ignored) {
        }
        try {
            if (serviceNo == null) {
                serviceNo = new ServiceNoStandInServer("stubs/seed.json",
                        Uri.parse(app.getString(R.string.setting_sn_base_url)).getPort(),
                        app.getString(R.string.setting_mam_base_url));
                serviceNo.start();
            }
        } catch (IOException ignored) {
        }
        try {
            if (luckyMoney == null) {
                luckyMoney = new LuckyMoneyStandInServer("stubs/seed.json",
                        Uri.parse(app.getString(R.string.setting_lm_base_url)).getPort(),
                        app.getString(R.string.setting_app_key), app.getString(R.string.setting_mam_base_url));
                luckyMoney.start();
            }
        } catch (IOException ignored) {
        }
        try {
            if (news == null) {
                news = new NewsStandInServer("stubs/seed.json", Uri.parse(app.getString(R.string.new_base_url)).getPort());
                news.start();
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
            if (sticker == null) {
                sticker = new com.branoro.stub.sticker.StickerStandInServer("stubs/seed.json",
                        Uri.parse(app.getString(R.string.setting_sticker_base_url)).getPort());
                sticker.start();
            }
        } catch (IOException ignored) {
        }
        try {
            if (file == null) {
                file = new FileStandInServer(app.getResources().getInteger(R.integer.setting_im_file_port));
                file.start();
            }
        } catch (IOException ignored) {
        }
        try {
            if (geocode == null) {
                geocode = new com.branoro.stub.geocode.GeocodeStandInServer("stubs/seed.json",
                        Uri.parse(app.getString(R.string.setting_geocode_base_url)).getPort());
                geocode.start();
            }
        } catch (IOException ignored) {
        }
        try {
            if (im == null) {
                im = new ImStandInServer("stubs/seed.json", app.getString(R.string.setting_im_key),
                        app.getResources().getInteger(R.integer.setting_im_port));
                im.start();
                if (orgServer != null) orgServer.setIm(im);
            }
        } catch (IOException ignored) {
        }
    }

    /** The IM file server stand-in (port setting_im_file_port), started with the others. */
    public static FileStandInServer file() {
        return file;
    }

    /** The service-number stand-in (port of setting_sn_base_url), started with the others. */
    public static ServiceNoStandInServer serviceNo() {
        return serviceNo;
    }

    /** The lucky-money stand-in (port of setting_lm_base_url), started with the others. */
    public static LuckyMoneyStandInServer luckyMoney() {
        return luckyMoney;
    }

    public static NewsStandInServer news() {
        return news;
    }

    public static ScheduleStandInServer schedule() {
        return schedule;
    }

    /** The mail gateway, started on first use (its mailboxes live as long as the test process). */
    public static MailGatewayStandInServer mail() {
        if (mail == null) {
            Application app = RuntimeEnvironment.getApplication();
            try {
                mail = new MailGatewayStandInServer("stubs/seed.json",
                        app.getResources().getInteger(R.integer.setting_mail_gateway_port));
                mail.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return mail;
    }

    /** The sticker server stand-in (port of setting_sticker_base_url), started with the others. */
    public static com.branoro.stub.sticker.StickerStandInServer sticker() {
        return sticker;
    }

    /** The ORG stand-in (served by the MAM one). */
    public static OrgStandInServer org() {
        return orgServer;
    }

    /** The MAM stand-in that start() runs. */
    public static MamStandInServer mam() {
        return mam;
    }

    /** Forgets what earlier tests left in static state: the event bus and the singletons. */
    public static void reset() throws Exception {
        // Rx timers of the last test's screens (e.g. the chat's 4-second typing notice) must not
        // fire into this one.
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
        // A mail list of the last test may still query the mail store (its loader runs on the support
        // library's own threads) after Robolectric forgot the providers and before this test's app was
        // made; the provider that query made would read the last app's database all through this test.
        org.robolectric.Robolectric.setupContentProvider(com.drarezo.mail.provider.EmailProvider.class);
        clear(EventBus.class, "defaultInstance");
        // the app registers on the bus at its start (ConnectApplication.onCreate), before this ran
        EventBus.getDefault().register(RuntimeEnvironment.getApplication());
        // A player the last test left playing would make the next tap stop instead of play.
        com.branoro.im.sdk.manager.ManagerFactory.remove(com.branoro.im.sdk.manager.AudioManager.class.getName());
        if (mam != null) {
            mam.forgetMessageFavorites();
            mam.forgetDataErase();
        }
        if (push != null) {
            push.forgetBindings();
        }
        clear(com.branoro.database.McConfigDatabaseHelper.class, "helper");
        clear(com.branoro.database.OrgDatabaseHelper.class, "helper");
        clear(com.branoro.bean.ContactBean.class, "contactBean");
        // Glide lives across tests: forget its cached images and the loaders registered for the last app.
        clear(com.branoro.core.impl.Organization.class, "sLoadersGlide");
        clear(com.branoro.core.impl.Organization.class, "sInstance");
        final com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(RuntimeEnvironment.getApplication());
        glide.clearMemory();
        Thread clearDisk = new Thread(glide::clearDiskCache);
        clearDisk.start();
        clearDisk.join();
        clear(com.branoro.bean.LoginBean.class, "instance");
        clear(com.branoro.bean.GoogleMapBean.class, "sInstance");
        clear(com.drarezo.http.error.HttpMessage.class, "mInstance");
        clear(com.branoro.bean.SessionBean.class, "instance");
        clear(com.branoro.im.sdk.database.IMSQLiteOpenHelper.class, "helper");
        clear(com.branoro.bean.PatternBean.class, "patternBean");
        clear(com.branoro.bean.SeckenPatternBean.class, "seckenPatternBean");
        clear(com.branoro.bean.SettingBean.class, "instance");
        // the service-number client asks with the token of the app it was made for
        clear(com.branoro.serviceno.bean.ServiceBean.class, "instance");
        // the downloader stays connected to the last test's download service: the next download starts a new one
        com.liulishuo.filedownloader.FileDownloader.getImpl().unBindService();
        // Its message station hands callbacks to the main looper in batches and sends no more
        // while a batch it posted is pending; one that an earlier test's looper dropped held back
        // every later download's callbacks.
        Object station = com.liulishuo.filedownloader.FileDownloadMessageStation.getImpl();
        for (String name : new String[]{"disposingList", "waitingQueue"}) {
            Field pending = station.getClass().getDeclaredField(name);
            pending.setAccessible(true);
            ((java.util.Collection<?>) pending.get(station)).clear();
        }
        // a login binds its user at the push server once per process (until a logout)
        com.branoro.push.bean.PushRestBean.getInstance().setPushSuccess(false);
        // the web container's binder pool connection and the map bean hold the last test's app
        clear(com.branoro.web.WebAidlManger.class, "sInstance");
        clear(com.branoro.bean.MapBean.class, "sInstance");
        clear(com.drarezo.sticker.core.StickerCore.class, "INSTANCE");
        clear(com.drarezo.sticker.database.StickerDatabaseHelper.class, "helper");
        com.branoro.commonui.AppManager.getActivityStack().clear();
        // FileProvider keeps each authority's roots, which hold the folders of the first app that asked
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The head loaders skip, for the life of the process, each user whose lookup once failed.
        Field ignore = com.branoro.widget.OrganizationUserDataFetcher.class.getDeclaredField("ignore");
        ignore.setAccessible(true);
        ((java.util.Set<?>) ignore.get(null)).clear();
        // ButterKnife's click debouncer re-enables itself through a post that an earlier test's
        // looper may have dropped.
        Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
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

    /** Waits until the IM server has taken this test's login (a connection alone is not logged in yet). */
    public static boolean awaitImLogin() throws Exception {
        return await(() -> {
            com.branoro.im.sdk.events.AuthEvent auth = EventBus.getDefault().getStickyEvent(com.branoro.im.sdk.events.AuthEvent.class);
            return auth != null && auth.getAuthType() == com.branoro.im.sdk.type.AuthType.LOGIN_SUCCESS;
        });
    }

    /**
     * Empties the logged-in user's message store once the IM login is done and what the IM stand-in
     * kept for the user in earlier tests is stored (its sync done), so none of it comes in later.
     */
    public static void emptyImStore() throws Exception {
        awaitImLogin();
        await(() -> im.offlineFor(com.branoro.im.sdk.MIMClient.getUsername()).size() == 0);
        com.branoro.im.sdk.MIMClient.getManager(com.branoro.im.sdk.manager.MessageManager.class).clearAllMessage();
    }

    /** Logs alice in (her IM connection up, her message store empty) and connects bob as a second client. */
    public static ImPeer loginAliceWithBob() throws Exception {
        login("alice", "alice123");
        emptyImStore();
        return new ImPeer("bob", "bob123");
    }

    /** Logs in through the login screen and opens the main screen it starts. */
    public static com.branoro.activity.MainActivity loginToMain(String uid, String password) throws Exception {
        android.content.Intent next = login(uid, password);
        if (next == null) {
            throw new AssertionError("login of " + uid + " opened no screen");
        }
        await(() -> !android.text.TextUtils.isEmpty(com.branoro.bean.ConfigBean.getInstance().get("user_password")));
        awaitImLogin();
        return Robolectric.buildActivity(com.branoro.activity.MainActivity.class, next).setup().get();
    }

    /** The session list as the messages tab shows it, in a screen of its own. */
    public static org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> showSessionList() {
        org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> host =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
        android.widget.FrameLayout container = new android.widget.FrameLayout(host.get());
        container.setId(R.id.container_session);
        host.get().setContentView(container);
        host.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_session, new com.branoro.fragment.SessionFragment()).commitNow();
        return host;
    }

    /** Shows the main screen's tab with the title, as a tap on the tab does. */
    public static void showTab(com.branoro.activity.MainActivity main, String title) throws Exception {
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.main_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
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

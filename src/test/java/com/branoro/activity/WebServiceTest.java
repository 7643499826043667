/*
 * Runs the web container against the real WebService in one Robolectric process and checks that a
 * module page reaches main-process features through the binder pool. setUp resets and starts
 * StandIns, signs alice in, registers the service's onBind binder for bindService, opens the help
 * page in ModuleWebActivity and waits until WebAidlManger reports it is connected. The exec helper
 * drives the page's plug-in manager and returns the JavaScript the page is answered with. Other
 * tests call pool binders directly, and service() reads the pool's raw binder by reflection so
 * callbacks and queryBinder can be used without the page.
 */
package com.branoro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.branoro.StandIns;
import com.branoro.web.IBinderPool;
import com.branoro.web.WebAidlManger;
import com.branoro.web.WebService;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web container binds the real WebService (Robolectric hands bindService the binder that the
 * service's onBind gives); a module page's plug-in calls go through the pool's binders to what the
 * main process holds.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    private Application app;
    private ModuleWebActivity web;
    private WebView view;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        assertNotNull(StandIns.loginToMain("alice", "alice123"));
        assertTrue(StandIns.await(MapSDK::isLogin));
        // The registration maps the WebService component to this service's own binder, so the
        // container's bindService receives it; without it the pool never connects and the await at
        // the end of setUp fails.
        WebService service = Robolectric.setupService(WebService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), WebService.class.getName()), service.onBind(new Intent()));
        // The page is served on loopback at the port taken from the setting_mam_base_url resource,
        // so it comes from the same local port the MAM base URL names.
        String page = "http://127.0.0.1:" + Uri.parse(app.getString(R.string.setting_mam_base_url)).getPort() + "/help.html";
        WebHelper.intent(app).url(page).title("Help").from(From.WEB).start();
        // The intent WebHelper just started carries the url, title and From.WEB extras, so
        // building the activity from it opens the help page.
        web = Robolectric.buildActivity(ModuleWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        view = (WebView) web.appView.getView();
        // Every plug-in call goes through the pool, so no test may start before the connection is
        // up.
        assertTrue(StandIns.await(WebAidlManger.getInterface()::isConnected));
    }

    /** Calls the plug-in as the page does and gives the answer the page gets. */
    private String exec(String service, String action, String args) throws Exception {
        // Appending System.nanoTime() keeps the callback id unique, so an answer left over from an
        // earlier call with the same service and action can't satisfy this wait.
        String id = service + action + System.nanoTime();
        web.appView.getPluginManager().exec(service, action, id, args);
        // Each poll idles the main looper so posted answers get evaluated; the wait ends once the
        // last evaluated script names this call's id in single quotes.
        assertTrue(StandIns.await(() -> {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(view).getLastEvaluatedJavascript();
            return js != null && js.contains("'" + id + "'");
        }));
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void pageGetsTheTokenAndMakesADiscussionThroughThePool() throws Exception {
        // IApplication: the MAM token of the signed-in user
        assertTrue(exec("MideaCommon", "getToken", "[]").contains("\"" + MapSDK.getAccessToken() + "\""));

        // IIM: a discussion of alice and bob made by the IM client of the main process
        String answer = exec("MideaCommon", "createDisscuss", "[[\"Web team\"],[\"alice\",\"bob\"],[\"\"]]");
        // Pulls the discussion id out of the JSON in the answer; for an answer holding
        // "disscussId":"t7" the group is t7.
        Matcher m = Pattern.compile("\"disscussId\":\"([^\"]+)\"").matcher(answer);
        assertTrue(answer, m.find());
        String team = m.group(1);
        assertEquals(new HashSet<>(Arrays.asList("alice", "bob")), StandIns.im().getTeamMembers(team));

        // IIM: the page opens that discussion's chat
        assertTrue(StandIns.await(() -> WebAidlManger.getInterface().getIIM().getTeamInfo(team) != null));
        // The test takes ",true,1," in the evaluated script as the successful answer, the same
        // check the updateApp test uses.
        assertTrue(exec("MideaCommon", "intoDisscuss", "[\"" + team + "\"]").contains(",true,1,"));
        assertNotNull(shadowOf(web).getNextStartedActivity());
        // Dismisses the discussion made above so the team does not stay with the IM client after
        // the test.
        com.branoro.im.sdk.MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).dismissTeam(team, "alice");
    }

    @Test
    public void poolAnswersEveryInterfaceAndRelaysMainProcessEvents() throws Exception {
        WebAidlManger pool = WebAidlManger.getInterface();
        // The last uid is the account signed in during setUp.
        assertEquals("alice", pool.getIApplication().getLastUid());
        // Each listed getter of the pool must hand back a binder.
        for (Object binder : new Object[]{pool.getIModule(), pool.getIAttachment(), pool.getIMap(), pool.getIGoogleMap(),
                pool.getICourse(), pool.getICountly(), pool.getIPlugin(), pool.getIIM(), pool.getISetting(),
                pool.getIPermissions()}) {
            assertNotNull(binder);
        }
        // the main process's module events reach the callbacks the web side registered
        final RefreshModuleProgressEvent[] heard = new RefreshModuleProgressEvent[1];
        // The callback is registered on the raw pool binder from service(), the same object the
        // web side talks to.
        IBinderPool.Stub.asInterface(service()).registerCallback(new com.branoro.web.impl.ICallbackImpl() {
            @Override
            public void moduleProgressEvent(RefreshModuleProgressEvent event) {
                heard[0] = event;
            }
        });
        RefreshModuleProgressEvent event = new RefreshModuleProgressEvent("com.branoro.mip.todo", 0, 40);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        // Compared by identity, so the test requires the very object posted on the bus to reach
        // the callback.
        assertTrue(StandIns.await(() -> heard[0] == event));
    }

    @Test
    public void serviceNoWalletAndMapBindersAnswerFromTheMainProcess() throws Exception {
        IBinderPool pool = IBinderPool.Stub.asInterface(service());
        // IServiceNo: the service number as the SN stand-in has it
        final com.branoro.serviceno.info.ServiceInfo[] found = new com.branoro.serviceno.info.ServiceInfo[1];
        // queryBinder is keyed by the interface's class name; fetchSubscribe answers for service
        // number 101 through the callback, possibly later, hence the await.
        com.branoro.web.IServiceNo.Stub.asInterface(pool.queryBinder(com.branoro.web.IServiceNo.class.getName()))
                .fetchSubscribe(101, new com.branoro.web.cb.IGetServiceInfoCallBack.Stub() {
                    @Override
                    public void callBack(com.branoro.serviceno.info.ServiceInfo serviceInfo) {
                        found[0] = serviceInfo;
                    }
                });
        assertTrue(StandIns.await(() -> found[0] != null));
        assertEquals("HR Service", found[0].getTitle());

        // IWallet: the page's pay result goes out on the main process's bus
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        com.branoro.web.IWallet wallet = com.branoro.web.IWallet.Stub.asInterface(pool.queryBinder(com.branoro.web.IWallet.class.getName()));
        wallet.postPayEvent("{\"result\":\"1\",\"retinfo\":\"done\",\"success\":true}");
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // The message joins result and retinfo of the posted JSON: result "1" and retinfo "done"
        // give "[1]done".
        assertEquals("[1]done", paid.getErrMsg());
        assertTrue(paid.isSuccess());
        // Setting the channel and reading it back checks the value round-trips through the binder.
        wallet.setPayChannel(com.branoro.type.PayChannelType.LM);
        assertEquals(com.branoro.type.PayChannelType.LM, wallet.getPayChannel());

        // IMap: one fix of the device's location provider
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The location request below can only get a fix from an enabled provider.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        final double[] fix = new double[2];
        // fix[0] stays 0 until a callback runs; onFail writes -1 so the await also ends on
        // failure, and the equality checks then fail.
        WebAidlManger.getInterface().getIMap().location(new com.branoro.web.cb.IMapOnceCallback.Stub() {
            @Override
            public void onResult(double longitude, double latitude, String address, String province, String city,
                                 String cityCode, String district, String street) {
                fix[0] = longitude;
                fix[1] = latitude;
            }

            @Override
            public void onFail() {
                fix[0] = -1;
            }
        });
        android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLongitude(121.5);
        here.setLatitude(31.2);
        here.setTime(System.currentTimeMillis());
        // The simulated network fix is what the map binder reports, so the callback gets exactly
        // 121.5 and 31.2.
        shadowOf(lm).simulateLocation(here);
        assertTrue(StandIns.await(() -> fix[0] != 0));
        assertEquals(121.5, fix[0], 1e-9);
        assertEquals(31.2, fix[1], 1e-9);
    }

    /**
     * Written by onEvent while the test is registered on the bus and read by the wallet
     * assertions.
     */
    private com.branoro.luckymoney.event.LmPayEvent paid;

    /**
     * EventBus finds this handler by its annotation when the test registers itself.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(com.branoro.luckymoney.event.LmPayEvent event) {
        paid = event;
    }

    @Test
    public void updateAppDownloadsTheNewerReleaseWithProgressAndInstallsIt() throws Exception {
        assertTrue(exec("MideaFinance", "updateApp", "[]").contains(",true,1,"));
        Dialog[] offer = new Dialog[1];
        // The lambda stores the matching dialog in offer[0] because a lambda can't assign a local;
        // the dialog is picked by visible text from its decor view.
        assertTrue(StandIns.await(() -> (offer[0] = shown(d -> StandIns.visibleTexts(d.getWindow().getDecorView())
                .toString().contains("Faster module downloads"))) != null));
        ((AlertDialog) offer[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog progress = shown(d -> d.findViewById(com.branoro.R.id.radial_view) != null);
        assertNotNull(progress);

        TxtDisplayTest.startDownloadService();
        Intent[] install = new Intent[1];
        // the downloader hands its callbacks to the main thread in 10 ms batches
        assertTrue(StandIns.await(() -> {
            // Advancing 20 ms on each poll covers at least one whole batch before the started
            // activities are checked.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return (install[0] = shadowOf(web).getNextStartedActivity()) != null;
        }));
        // The install intent is a VIEW of the APK MIME type; its data URI is read through the
        // content resolver and must hold exactly the bytes of stubs/files/connect-9.0.0.apk.
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        try (java.io.InputStream apk = app.getContentResolver().openInputStream(install[0].getData())) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/connect-9.0.0.apk")), com.google.common.io.ByteStreams.toByteArray(apk));
        }
        // Once the install intent is out, the progress dialog must be gone.
        assertFalse(progress.isShowing());
    }

    /** The dialog on screen that matches, or null. */
    private static Dialog shown(java.util.function.Predicate<Dialog> which) {
        // getShownDialogs also lists dialogs dismissed since, so isShowing filters those out; the
        // first match in list order is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && which.test(dialog)) {
                return dialog;
            }
        }
        return null;
    }

    private android.os.IBinder service() throws Exception {
        // Reads the private mPool field of the WebAidlManger singleton; renaming that field breaks
        // every test that uses service().
        Field f = WebAidlManger.class.getDeclaredField("mPool");
        f.setAccessible(true);
        return ((IBinderPool) f.get(WebAidlManger.getInterface())).asBinder();
    }
}

/*
 * Drives ModuleWebActivity the way WebHelper's intent builder opens it. setUp clears cached
 * singletons by reflection and registers a binder pool for the WebService component, so
 * bindService returns that pool. It then logs in as alice and waits for the widget sync. The tests
 * cover downloading a module and loading its index.html, the toast for a missing module in a
 * chain-work launch, a URL page's title and its URL schemes, the update dialog after an
 * UpdateAppEvent, and a URL with a query string. Each launch is read from the application's
 * started-activity queue and built with Robolectric.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branoro.StandIns;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.database.dao.CategoryDao;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.web.IBinderPool;
import com.branoro.web.IModule;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.ICallback;
import com.branoro.web.impl.IModuleImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.event.UpdateAppEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The web container opened as WebHelper opens it, on a module that is not installed yet: it binds
 * the binder pool, downloads and unzips the module through IModule and loads its index.html.
 * The test hands bindService a pool of its own: the real IModuleImpl, and for the other interfaces
 * binders that give default answers (WebServiceTest binds the real WebService).
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleWebActivityTest {

    /**
     * Identifier of a module in the synced list that is not yet on disk when the test starts.
     */
    private static final String TODO = "com.branoro.mip.todo";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        // WebAidlManger is cleared as well, so its cached instance from an earlier test is dropped
        // and it binds to the pool registered below.
        for (Class<?> type : new Class<?>[]{ModuleBean.class, ModuleDao.class, CategoryDao.class,
                ModuleHistoryDao.class, MSSqliteOpenHelper.class, WebAidlManger.class}) {
            for (Field f : type.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // Robolectric hands this binder to any bindService call for the WebService component name.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), "com.branoro.web.WebService"), new IBinderPool.Stub() {
                    @Override
                    public IBinder queryBinder(String name) {
                        // Only IModule gets its real implementation; any other interface name gets
                        // a binder whose calls return default values.
                        return IModule.class.getName().equals(name) ? new IModuleImpl() : defaults(name);
                    }

                    @Override
                    public void registerCallback(ICallback cb) {
                    }

                    @Override
                    public void unregisterCallback(ICallback cb) {
                    }
                });
        ModuleBean.getInstance(app).pwdLogin("alice", "alice123");
        assertTrue(StandIns.await(MapSDK::isLogin));
        AtomicBoolean synced = new AtomicBoolean();
        ModuleBean.getInstance(app).getWidgets(() -> synced.set(true), true);
        assertTrue(StandIns.await(synced::get));
    }

    /** A local binder for the named interface whose every call gives the type's default. */
    private static IBinder defaults(String name) {
        try {
            // The name must be a class name that can be loaded; an unknown name gives a null
            // binder.
            Class<?> type = Class.forName(name);
            Binder binder = new Binder();
            // asBinder returns the binder, so the proxy and the binder refer to each other;
            // methods returning boolean give false, int gives 0, and all others give null.
            Object impl = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                    method.getName().equals("asBinder") ? binder
                            : method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == int.class ? 0 : null);
            // attachInterface makes queryLocalInterface(name) return the proxy, so a client in the
            // same process uses it directly instead of making binder transactions.
            binder.attachInterface((IInterface) impl, name);
            return binder;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Test
    public void moduleNotInstalledIsDownloadedAndItsIndexOpened() throws Exception {
        WebHelper.intent(app).identifier(TODO).from(From.MAIN).userAgent(UserAgentType.AppStore).start();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ModuleWebActivity.class.getName(), intent.getComponent().getClassName());

        ModuleWebActivity web = Robolectric.buildActivity(ModuleWebActivity.class, intent).setup().get();
        // appView wraps the activity's WebView.
        WebView view = (WebView) web.appView.getView();
        String index = "file://" + URL.getModulePath(TODO) + "/index.html";
        // The download, unzip and load run after startup, so the test waits until the WebView's
        // last URL is the module's index.html.
        assertTrue(StandIns.await(() -> index.equals(shadowOf(view).getLastLoadedUrl())));
        // The unzipped index.html exists on disk under the module path.
        assertTrue(new File(URL.getModulePath(TODO), "index.html").isFile());
        assertEquals(ModuleInfo.STATE_INSTALLED, ModuleDao.getInstance(app).queryForIdentifier(TODO).getState());
    }

    @Test
    public void chainWorkLaunchOfAModuleNotHereSaysSo() throws Exception {
        // An identifier that belongs to no synced module, launched as chain work.
        WebHelper.intent(app).identifier("com.branoro.mip.none").from(From.MAIN).isFromChainWork(true).start();
        ModuleWebActivity web = Robolectric.buildActivity(ModuleWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(StandIns.await(() -> web.getString(R.string.module_not_exist).equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void urlPageShowsTitleAndHandlesTheUrlSchemes() throws Exception {
        // Uses the port of setting_mam_base_url, so the page is served from the same local port as
        // the MAM base URL.
        String page = "http://127.0.0.1:" + android.net.Uri.parse(app.getString(R.string.setting_mam_base_url)).getPort() + "/help.html";
        WebHelper.intent(app).url(page).title("Help").from(From.WEB).start();
        ModuleWebActivity web = Robolectric.buildActivity(ModuleWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView view = (WebView) web.appView.getView();
        assertTrue(StandIns.await(() -> page.equals(shadowOf(view).getLastLoadedUrl())));
        assertTrue(StandIns.visibleTexts(web).contains("Help"));

        WebViewClient client = shadowOf(view).getWebViewClient();
        // true means the activity handled the link itself; a tel: link becomes ACTION_DIAL
        // carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // An sms: link becomes ACTION_SENDTO.
        assertTrue(client.shouldOverrideUrlLoading(view, "sms:10086"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(web).getNextStartedActivity().getAction());
        // A link with mc_share=1 is handled by the activity and sets the private shareFlag
        // declared in OutCcsModuleWebActivity, which the test reads by reflection.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/x?mc_share=1"));
        Field shareFlag = OutCcsModuleWebActivity.class.getDeclaredField("shareFlag");
        shareFlag.setAccessible(true);
        assertTrue(shareFlag.getBoolean(web));
        // A link with mc_exit=1 finishes the activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/x?mc_exit=1"));
        assertTrue(StandIns.await(web::isFinishing));
    }

    @Test
    public void updateCheckReportsTheNewerAppVersion() throws Exception {
        WebHelper.intent(app).url("http://127.0.0.1:" + android.net.Uri.parse(app.getString(R.string.setting_mam_base_url)).getPort() + "/help.html").from(From.WEB).start();
        ModuleWebActivity web = Robolectric.buildActivity(ModuleWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The event starts an update check whose dialog appears later, so the test waits for it.
        EventBus.getDefault().post(new UpdateAppEvent());
        assertTrue(StandIns.await(() -> ShadowDialog.getLatestDialog() != null));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The message starts with tips_version_update filled with "9.0.0" and ends with the
        // release note text.
        assertTrue(message.getText().toString().startsWith(web.getString(R.string.tips_version_update, "9.0.0")));
        assertTrue(message.getText().toString().endsWith("Faster module downloads"));
        // The new version info is also kept in PluginBean.
        assertEquals("9.0.0", PluginBean.getInstance(app).getNewVersionInfo().getVersion());

        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button replaces the notice with another dialog, and that dialog must be
        // cancelable.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIns.await(() -> ShadowDialog.getLatestDialog() != notice));
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void pageAddressNamingTheCorpSiteIsLoadedAsGiven() throws Exception {
        // The query string is part of the address the page is asked to load.
        String page = "http://127.0.0.1:" + android.net.Uri.parse(app.getString(R.string.setting_mam_base_url)).getPort()
                + "/help.html?ref=corp.example&csrf_token=abc";
        WebHelper.intent(app).url(page).from(From.WEB).start();
        ModuleWebActivity web = Robolectric.buildActivity(ModuleWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView view = (WebView) web.appView.getView();
        // The test waits for any load, then compares the URL exactly, so no parameter may be
        // dropped or rewritten.
        assertTrue(StandIns.await(() -> shadowOf(view).getLastLoadedUrl() != null));
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }
}

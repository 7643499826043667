/*
 * Calls the finance plug-in the way a module page inside ModuleWebActivity does. setUp clears the
 * static WebAidlManger fields and answers bindService for WebService with an IBinderPool whose
 * binders come from defaults. It then starts the web activity through WebHelper and takes the
 * plug-in from the private appView field. Each test calls an action through call, which keeps the
 * plug-in's last PluginResult in an Answer. Answer.text unwraps that result's JSON-encoded message
 * into a plain string.
 */
package com.branoro.web.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.branoro.web.IBinderPool;
import com.branoro.web.cb.ICallback;
import com.branoro.StandIns;
import com.branoro.activity.ModuleWebActivity;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.exmidea.bean.ExmideaBean;
import com.branoro.web.finace.identification.IdCardActivity;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The finance plug-in as a module page calls it in the web container. */
@RunWith(RobolectricTestRunner.class)
public class MideaFinancePluginTest {

    private Application app;
    private ModuleWebActivity web;
    private CordovaPlugin finance;

    /** The answers the page gets: status (OK / ERROR) and message. */
    private static class Answer extends CallbackContext {
        /**
         * Holds only the last result; overriding sendPluginResult keeps results away from any web
         * view, so the web view passed in can be null.
         */
        PluginResult result;

        Answer(CordovaWebView webView) {
            super("1", webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }

        /**
         * PluginResult reports its status as an int, so it is compared with the ordinal of
         * Status.OK.
         */
        boolean ok() {
            return result.getStatus() == PluginResult.Status.OK.ordinal();
        }

        /**
         * getMessage returns the message JSON-encoded (a string comes quoted). Wrapping it in
         * brackets and reading element 0 gives the plain string back.
         */
        String text() throws Exception {
            return new JSONArray("[" + result.getMessage() + "]").getString(0);
        }
    }

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Nulls every static field of type WebAidlManger, so no instance held over from an earlier
        // test reaches this one.
        for (Field f : com.branoro.web.WebAidlManger.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == com.branoro.web.WebAidlManger.class) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        // Robolectric answers bindService for this component with this stub. Callback registration
        // does nothing, and every queried interface is built by defaults.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), "com.branoro.web.WebService"), new IBinderPool.Stub() {
                    @Override
                    public IBinder queryBinder(String name) {
                        return defaults(name);
                    }

                    @Override
                    public void registerCallback(ICallback cb) {
                    }

                    @Override
                    public void unregisterCallback(ICallback cb) {
                    }
                });
        // Only the port of the configured base URL is reused; the page itself is served from
        // 127.0.0.1.
        String page = "http://127.0.0.1:" + android.net.Uri.parse(app.getString(com.branoro.connect.R.string.setting_mam_base_url)).getPort() + "/help.html";
        WebHelper.intent(app).url(page).title("Pay").from(From.WEB).start();
        // WebHelper only starts the activity, so the started intent is taken from the application
        // shadow and built through setup, which creates the web view and its plug-ins.
        web = Robolectric.buildActivity(ModuleWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // appView is looked up on the class that declares it, because getDeclaredField does not
        // see inherited fields.
        Field appView = com.branoro.activity.MideaCordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        finance = ((CordovaWebView) appView.get(web)).getPluginManager().getPlugin("MideaFinance");
        assertNotNull(finance);
    }

    /** A local binder for the named interface: the app is version 1.2.3 build 45, every other call gives the type's default. */
    private static IBinder defaults(String name) {
        try {
            Class<?> type = Class.forName(name);
            Binder binder = new Binder();
            // The proxy answers asBinder with the binder it sits on, getAppVersion with "1.2.3"
            // and getAppBuild with 45. Methods returning boolean give false, those returning int
            // give 0, and all others give null.
            Object impl = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                    method.getName().equals("asBinder") ? binder
                            : method.getName().equals("getAppVersion") ? "1.2.3"
                            : method.getName().equals("getAppBuild") ? 45
                            : method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == int.class ? 0 : null);
            // attachInterface makes queryLocalInterface return the proxy for this descriptor, so
            // asInterface callers get it directly.
            binder.attachInterface((IInterface) impl, name);
            return binder;
        } catch (ClassNotFoundException e) {
            // An interface name that cannot be loaded yields a null binder.
            return null;
        }
    }

    private Answer call(String action, String args) throws Exception {
        Answer answer = new Answer(null);
        // Passes the arguments as a JSON array string; the result arrives through the Answer's
        // overridden sendPluginResult.
        finance.execute(action, args, answer);
        return answer;
    }

    @Test
    public void idCardActionAnswersTheScannedCard() throws Exception {
        File out = new File(URL.CACHE_PATH, "EXIDCardResult");
        Answer answer = call("discernIDcard", "[]");
        Intent scan = null;
        // The action starts IdCardActivity some time later, so this polls up to 50 rounds, letting
        // StandIns.await run once per round, until a started intent shows up.
        for (int i = 0; i < 50 && scan == null; i++) {
            StandIns.await(() -> true);
            scan = shadowOf(web).getNextStartedActivity();
        }
        assertNotNull(scan);
        assertEquals(IdCardActivity.class.getName(), scan.getComponent().getClassName());
        // the ID screen wrote the back page of the card
        Files.write(out.toPath(), new JSONObject().put("type", 2).put("issue", "City Office").put("valid", "2020-2030")
                .toString().getBytes(StandardCharsets.UTF_8));
        // The test writes a back-page result into the file itself and then delivers RESULT_OK. The
        // plug-in must answer with that JSON and delete the file.
        shadowOf(web).receiveResult(scan, Activity.RESULT_OK, new Intent());
        assertTrue(answer.ok());
        assertEquals("City Office", new JSONObject(answer.text()).getString("issue"));
        assertFalse(out.exists());
    }

    @Test
    public void cryptoActionsRoundTripAndRefuseBadInput() throws Exception {
        // The key and iv are 16 characters each, the AES-128 key and block size. The cipher text
        // must differ from "pay 100" and decrypt back to it with the same key and iv.
        String args = new JSONArray().put(new JSONObject().put("key", "0123456789abcdef").put("iv", "fedcba9876543210")
                .put("data", "pay 100")).toString();
        Answer encrypted = call("AESEncrypt", args);
        assertTrue(encrypted.ok());
        assertNotEquals("pay 100", encrypted.text());
        Answer decrypted = call("AESDecrypt", new JSONArray().put(new JSONObject().put("key", "0123456789abcdef")
                .put("iv", "fedcba9876543210").put("data", encrypted.text())).toString());
        assertEquals("pay 100", decrypted.text());
        // a key of the wrong length: the helper gives no cipher text, the page gets null
        Answer badKey = call("AESEncrypt", new JSONArray().put(new JSONObject().put("key", "short").put("iv", "fedcba9876543210")
                .put("data", "x")).toString());
        assertTrue(badKey.ok());
        assertTrue(new JSONArray("[" + badKey.result.getMessage() + "]").isNull(0));

        Answer rsa = call("RSAEncrypt", new JSONArray().put(new JSONObject().put("data", "pay 100")).toString());
        assertTrue(rsa.ok());
        // Flag 0 is Base64.DEFAULT; 128 decoded bytes is the output size of a 1024-bit RSA key.
        assertEquals(128, android.util.Base64.decode(rsa.text(), 0).length);
        // only the private key's holder can make what the public key decrypts
        assertFalse(call("RSADecrypt", new JSONArray().put(new JSONObject().put("data", rsa.text())).toString()).ok());

        Answer url = call("getSecurityKeyUrl", new JSONArray().put(new JSONObject().put("baseUrl", "http://127.0.0.1/key")
                .put("keygroup", "7").put("keyversion", "3")).toString());
        // Only the prefix and suffix are checked, because the value of source sits between them.
        // The arguments' keygroup and keyversion are appended last.
        assertTrue(url.text().startsWith("http://127.0.0.1/key?asymmkeygroup=100000&asymmkeyversion=1470624475451&source="));
        assertTrue(url.text().endsWith("&keygroup=7&keyversion=3"));
    }

    @Test
    public void savedJsonVersionAndLoginTokenAnswers() throws Exception {
        // saveJson takes a name and a JSON string; getJson returns the same text, and an unknown
        // name gives an empty string rather than an error.
        assertTrue(call("saveJson", "[\"card\", \"{\\\"n\\\":1}\"]").ok());
        assertEquals("{\"n\":1}", call("getJson", "[\"card\"]").text());
        assertEquals("", call("getJson", "[\"none\"]").text());

        // no newer release known: the current version only, and it is the latest
        JSONObject version = new JSONObject(call("getVersionInfo", "[]").result.getMessage());
        assertEquals("1.2.3", version.getString("curVersion"));
        assertEquals(45, version.getInt("curBuild"));
        assertFalse(version.has("newVersion"));
        JSONObject latest = new JSONObject(call("getLatestAppVersion", "[]").result.getMessage());
        assertEquals("1.2.3", latest.getString("latestVersion"));

        // the app's ExmideaBean answers on this test's event bus
        Constructor<ExmideaBean> bean = ExmideaBean.class.getDeclaredConstructor();
        // setAccessible lets the declared no-argument constructor be called even if it is not
        // public.
        bean.setAccessible(true);
        bean.newInstance();
        Answer token = call("userLogin", "[]");
        // userLogin answers later rather than within execute, so the test waits for a result; a
        // second call must give the same token text.
        assertTrue(StandIns.await(() -> token.result != null));
        assertTrue(token.ok());
        assertFalse(token.text().isEmpty());
        Answer again = call("userLogin", "[]");
        assertTrue(StandIns.await(() -> again.result != null));
        assertEquals(token.text(), again.text());
    }
}

/*
 * Tests MAM password login and token renewal against a MamStandInServer loaded from the seed file.
 * setUp starts the server on a free port, points MapSDK at it and registers this class for
 * LoginEvent, and tearDown undoes both. login() triggers ModuleBean.pwdLogin and blocks up to 10
 * seconds for the resulting event. The tests check a failed and a successful login with its stored
 * session and user, and that a stale token is renewed by the Retry transformer before the request
 * is replayed.
 */
package com.branoro.map.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.UserDao;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.rest.result.GetWidgets;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.stub.mam.MamStandInServer;
import com.drarezo.http.result.Result;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MamLoginTest {

    private MamStandInServer server;
    private Context context;
    /**
     * Login results are queued so the test thread can wait for them; add throws if more than 4 are
     * pending.
     */
    private final BlockingQueue<LoginEvent> events = new ArrayBlockingQueue<>(4);

    @Subscribe
    public void onEvent(LoginEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, read back through getPort below.
        server = new MamStandInServer("stubs/seed.json", 0);
        server.start();
        context = RuntimeEnvironment.getApplication();
        // The first init gives MapSDK the context and app name; the second sets the base URL,
        // which can only be built once the server has started and its port is known.
        MapSDK.init(context, "test-app", true);
        MapSDK.init("http://127.0.0.1:" + server.getPort() + MamStandInServer.BASE_PATH);
        // EventBus keeps a reference to the registered object, so tearDown unregisters it to stop
        // a finished test instance from receiving later events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private LoginEvent login(String uid, String password) throws InterruptedException {
        ModuleBean.getInstance(context).pwdLogin(uid, password);
        // poll returns null after 10 seconds without an event, which the assertion reports as "no
        // LoginEvent".
        LoginEvent event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no LoginEvent", event);
        return event;
    }

    @Test
    public void pwdLoginChecksPasswordAndStoresSession() throws Exception {
        // A wrong password yields a Fail event with the server's message and leaves no access
        // token set.
        LoginEvent failed = login("alice", "wrong");
        assertEquals(MdEvent.Status.Fail, failed.getState());
        assertEquals("Wrong account or password", failed.getMsg());
        assertNull(MapSDK.getAccessToken());

        LoginEvent ok = login("alice", "alice123");
        assertEquals(MdEvent.Status.Success, ok.getState());
        assertEquals("alice", MapSDK.getCurrentUser().getUid());
        assertNotNull(MapSDK.getAccessToken());
        assertNotNull(MapSDK.getSecretKey());
        assertTrue(MapSDK.isLogin());
        // A successful login also stores the user's profile locally, read here by uid.
        assertEquals("Alice Chen", UserDao.getInstance(context).getDao().queryForId("alice").getName());
    }

    @Test
    public void expiredTokenLogsInAgainAndReplays() throws Exception {
        assertEquals(MdEvent.Status.Success, login("bob", "bob123").getState());
        // Overwriting the token makes the next request fail authorisation.
        MapSDK.setAccessToken("stale");

        // Retry wraps the request so that a failure caused by the expired token triggers a fresh
        // login and a replay of the same request.
        Result<GetWidgets> result = MapSDK.provideMapRestClient(context).getWidgets()
                .compose(new Retry<Result<GetWidgets>>())
                .blockingFirst();

        assertTrue(result.isSuccess());
        assertEquals(4, result.getData().getModules().size());
        // The replayed request succeeded with a new token that replaced the stale one.
        assertNotEquals("stale", MapSDK.getAccessToken());
    }
}

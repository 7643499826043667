/*
 * Covers the push side of the app: login starting PushService, the service adding and removing its
 * receivers, a dropped IM socket being replaced, broadcasts forwarded to the service and to
 * EventBus, and account binding on the push server through three push clients. Started services
 * are read from the shadow application's queue, and server state is read back through
 * StandIns.push().binding.
 */
package com.branoro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.branoro.ConnectApplication;
import com.branoro.StandIns;
import com.branoro.activity.SettingActivity;
import com.branoro.activity.SettingTest;
import com.branoro.bean.McPushBean;
import com.branoro.connect.R;
import com.branoro.events.ConnectionChangeEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.network.IMSocketClient;
import com.branoro.im.sdk.receiver.ConnectReceiver;
import com.branoro.im.sdk.receiver.ScreenReceiver;
import com.branoro.im.sdk.service.PushService;
import com.branoro.push.bean.PushBean;
import com.branoro.push.bean.PushRestBean;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Push and background: PushService after login, its receivers, the network-change event, the push binding. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent nextStartedService(Class<?> type) {
        // Drains the started-service queue until an intent for the type appears; intents for other
        // classes are consumed and lost.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private boolean registered(Class<?> receiver) {
        // Matches by instance type, so any registered receiver of the class counts.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.isInstance(wrapper.broadcastReceiver)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginStartsPushServiceWhoseLoopReconnectsADroppedConnection() throws Exception {
        StandIns.login("alice", "alice123");
        // the IM login's handlers run before it starts the service
        assertTrue(StandIns.await(() -> nextStartedService(PushService.class) != null));

        // create registers ConnectReceiver and ScreenReceiver; destroy at the end must remove
        // both.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        assertTrue(registered(ConnectReceiver.class));
        assertTrue(registered(ScreenReceiver.class));

        // Closing the current client must make the service's loop put in a different, connected
        // one, so the check compares by identity.
        final IMSocketClient dropped = MIMClient.getManager(IMSocketClient.class);
        dropped.close();
        assertTrue(StandIns.await(() -> {
            IMSocketClient client = MIMClient.getManager(IMSocketClient.class);
            return client != dropped && client.isConnected();
        }));

        service.destroy();
        assertFalse(registered(ConnectReceiver.class));
        assertFalse(registered(ScreenReceiver.class));
    }

    @Test
    public void screenAndNetworkBroadcastsReachPushServiceAndTheNetworkEvent() throws Exception {
        Robolectric.buildService(PushService.class).create();
        NetworkEvents network = new NetworkEvents();
        EventBus.getDefault().register(network);
        // Drops the starts queued during create, so the next checks see only starts caused by the
        // broadcasts.
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        StandIns.await(() -> true);
        assertEquals(PushService.ACTION_RECEIVER_SCREEN_ON, nextStartedService(PushService.class).getAction());

        // The app's ConnectionChangeReceiver skips the first broadcast (the one registration delivers).
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIns.await(() -> true);
        assertEquals(PushService.ACTION_RECEIVER_NETWORK_CONNECTED, nextStartedService(PushService.class).getAction());
        // Two broadcasts were sent but only one event is expected, since the first is skipped; it
        // reports a mobile network type.
        assertEquals(1, network.events.size());
        assertEquals(ConnectivityManager.TYPE_MOBILE, network.events.get(0).getType());
    }

    @Test
    public void pushBeanBindsAndUnbindsTheAccountOnThePushServer() throws Exception {
        PushBean.builder(app, "connect", "push-s3cret").rootUrl(app.getString(R.string.setting_push_base_url));
        PushBean.bindAccount("alice");
        assertTrue(StandIns.await(() -> PushRestBean.getInstance().isPushSuccess()));
        JsonObject binding = StandIns.push().binding("alice");
        assertEquals("alice", binding.get("token").getAsString());
        // This client binds with model "OTHER", while McPushBean binds with "mi".
        assertEquals("OTHER", binding.get("model").getAsString());

        PushBean.unbindAccount("alice");
        assertTrue(StandIns.await(() -> StandIns.push().binding("alice") == null));
        // Unbinding also resets the success flag.
        assertFalse(PushRestBean.getInstance().isPushSuccess());

        // A wrong secret is refused: nothing is bound and the bind does not count as done.
        PushBean.builder(app, "connect", "wrong").rootUrl(app.getString(R.string.setting_push_base_url));
        PushBean.bindAccount("bob");
        StandIns.await(() -> false);
        assertNull(StandIns.push().binding("bob"));
        assertFalse(PushRestBean.getInstance().isPushSuccess());
    }

    @Test
    public void loginBindsTheUserAtThePushServerAndLogoutUnbinds() throws Exception {
        StandIns.loginToMain("bob", "bob123");
        assertTrue(StandIns.await(() -> StandIns.push().binding("bob") != null));
        assertEquals("bob", StandIns.push().binding("bob").get("token").getAsString());
        assertEquals("connect", StandIns.push().binding("bob").get("appkey").getAsString());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_logout).performClick();
        // Accepts the logout confirmation dialog, which is what triggers the unbind.
        SettingTest.confirm(settings);
        assertTrue(StandIns.await(() -> StandIns.push().binding("bob") == null));
    }

    @Test
    public void olderPushBeansBindThroughTheirOwnApi() throws Exception {
        String root = app.getString(R.string.setting_push_base_url);
        McPushBean.builder().context(app).rootUrl(root).authorization("connect", "push-s3cret").miPshInfo("mi-app", "mi-key");
        McPushBean.builder().bindRequest("bob");
        assertTrue(StandIns.await(() -> StandIns.push().binding("bob") != null));
        assertEquals("mi", StandIns.push().binding("bob").get("model").getAsString());
        McPushBean.builder().unbindAccount("bob");
        assertTrue(StandIns.await(() -> StandIns.push().binding("bob") == null));

        // The oldest client registers the last user's alias with (empty) tags.
        ConnectApplication.getInstance().lastUid = "carol";
        com.branoro.bean.PushBean.getInstance().rootUrl(root).authorization("connect", "push-s3cret").bindRequest();
        assertEquals("", StandIns.push().binding("carol").get("tags").getAsString());
    }

    /**
     * Collects every ConnectionChangeEvent posted while registered; the test expects exactly one
     * after two broadcasts.
     */
    public static class NetworkEvents {
        final List<ConnectionChangeEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(ConnectionChangeEvent event) {
            events.add(event);
        }
    }
}

package com.branoro.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.stub.im.ImStandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImLoginTest {
    private ImStandInServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new ImStandInServer("stubs/seed.json", context.getString(R.string.setting_im_key), 0);
        server.start();
        MIMClient.Builder builder = new MIMClient.Builder();
        builder.msgServer = "127.0.0.1";
        builder.msgPort = server.getPort();
        MIMClient.init(context, "test-app", builder, "http://127.0.0.1/", "pw");
    }

    @After
    public void tearDown() {
        MIMClient.disconnect();
        server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void wrongPasswordFailsAndRightPasswordLogsIn() throws Exception {
        AuthEvent failed = login("alice", "nope");
        assertEquals(AuthType.LOGIN_FAILED, failed.getAuthType());
        assertEquals("12002", failed.getFailedCode());

        assertEquals(AuthType.LOGIN_SUCCESS, login("alice", "alice123").getAuthType());
        assertEquals(AuthType.LOGIN_SUCCESS, MIMClient.getState());
    }

    private static AuthEvent login(String user, String password) throws InterruptedException {
        EventBus.getDefault().removeAllStickyEvents();
        MIMClient.login(new MIMSdkOption(user, password));
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            AuthEvent event = EventBus.getDefault().getStickyEvent(AuthEvent.class);
            if (event != null && (event.getAuthType() == AuthType.LOGIN_SUCCESS || event.getAuthType() == AuthType.LOGIN_FAILED)) {
                return event;
            }
            Thread.sleep(50);
        }
        assertNotNull("no login result", null);
        return null;
    }
}

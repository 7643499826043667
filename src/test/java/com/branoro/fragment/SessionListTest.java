package com.branoro.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.branoro.StandIns;
import com.branoro.connect.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The session list: messages that reach the user through the IM stand-in make its sessions. */
@RunWith(RobolectricTestRunner.class)
public class SessionListTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    private static JsonObject text(String to, String body) {
        JsonObject msg = new JsonObject();
        msg.addProperty("toId", to);
        msg.addProperty("scene", "p2p");
        msg.addProperty("type", 1);
        msg.addProperty("subType", 1);
        msg.addProperty("body", body);
        return msg;
    }

    /** The list as the messages tab shows it, in a screen of its own. */
    private static ActivityController<FragmentActivity> showList() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        container.setId(R.id.container_session);
        host.get().setContentView(container);
        host.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_session, new SessionFragment()).commitNow();
        return host;
    }

    @Test
    public void offlineAndLiveMessagesMakeSessionsThatOutliveARestart() throws Exception {
        StandIns.im().sendAs("alice", text("bob", "Lunch at noon?"));
        StandIns.login("bob", "bob123");
        final ActivityController<FragmentActivity> host = showList();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).contains("Lunch at noon?")));
        List<String> texts = StandIns.visibleTexts(host.get());
        assertTrue(texts.toString(), texts.contains("Alice Chen") && texts.contains("1"));

        StandIns.im().sendAs("alice", text("bob", "See you there"));
        StandIns.im().sendAs("carol", text("bob", "Report is ready"));
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(host.get()).contains("2")
                && StandIns.visibleTexts(host.get()).contains("Carol Wang")));

        host.pause().stop().destroy();
        final ActivityController<FragmentActivity> again = showList();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(again.get()).contains("See you there")
                && StandIns.visibleTexts(again.get()).contains("Report is ready")));
    }
}

/*
 * Checks ModuleDetailActivity against module data synced for the user bob. setUp clears cached
 * instances of the module classes by reflection, starts StandIns, logs in through ModuleBean and
 * waits for the widget sync, so that ModuleDao can return the module under test. The test posts a
 * comment and a score, opens the page through ModuleDetailActivity.start from a host activity and
 * waits for the server data. It then clicks the detail button three times, following its label
 * from add to download to open, and expects ModuleWebActivity to start with the identifier.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.database.dao.CategoryDao;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.model.ModuleInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A module's store page opened by its start(): screenshots, score and comments from the MAM
 * stand-in; its button adds the module, downloads it and then opens it in the web container.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleDetailActivityTest {

    /**
     * Identifier of the module under test; it must be among the modules that the sync in setUp
     * stores.
     */
    private static final String TODO = "com.branoro.mip.todo";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        // Each static field whose type is its own declaring class is set to null, which drops any
        // instance an earlier test cached there.
        for (Class<?> type : new Class<?>[]{ModuleBean.class, ModuleDao.class, CategoryDao.class,
                ModuleHistoryDao.class, MSSqliteOpenHelper.class}) {
            for (Field f : type.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        ModuleBean.getInstance(app).pwdLogin("bob", "bob123");
        assertTrue(StandIns.await(MapSDK::isLogin));
        AtomicBoolean synced = new AtomicBoolean();
        // The callback sets the flag when the sync ends, and await polls it so that the module
        // rows exist before the test queries them.
        ModuleBean.getInstance(app).getWidgets(() -> synced.set(true), true);
        assertTrue(StandIns.await(synced::get));
    }

    @Test
    public void detailShowsServerDataAndButtonAddsDownloadsAndOpens() throws Exception {
        // blockingFirst waits until the server has the comment and the score, so the page sees
        // them when it loads.
        MapSDK.provideMapRestClient(app).addComment(TODO, false, "Handy").blockingFirst();
        MapSDK.provideMapRestClient(app).addScore(TODO, true, 4).blockingFirst();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // start only queues the intent on the host; the test builds the detail screen from that
        // intent.
        ModuleDetailActivity.start(host, ModuleDao.getInstance(app).queryForIdentifier(TODO));
        ModuleDetailActivity detail = Robolectric.buildActivity(ModuleDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView shots = detail.findViewById(R.id.detail_snapshots);
        // Screenshots and comments load separately, so the wait covers both: two screenshots and
        // the text "1 comment".
        assertTrue(StandIns.await(() -> shots.getAdapter().getItemCount() == 2
                && "1 comment".equals(((TextView) detail.findViewById(R.id.detail_comments)).getText().toString())));
        // A score of 4 is shown as "Score 4.0".
        assertEquals("Score 4.0", ((TextView) detail.findViewById(R.id.detail_score)).getText().toString());
        assertTrue(StandIns.visibleTexts(detail).contains("To-do"));

        TextView button = detail.findViewById(R.id.detail_button);
        assertEquals(detail.getString(R.string.add_app), button.getText().toString());
        button.performClick();
        // Each click changes the label only after its work finishes, so the test waits for the
        // label before the next click.
        assertTrue(StandIns.await(() -> detail.getString(R.string.download).equals(button.getText().toString())));
        button.performClick();
        assertTrue(StandIns.await(() -> detail.getString(R.string.open_app).equals(button.getText().toString())));
        // After the download, the stored module state is STATE_INSTALLED.
        assertEquals(ModuleInfo.STATE_INSTALLED, ModuleDao.getInstance(app).queryForIdentifier(TODO).getState());

        button.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(ModuleWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(TODO, open.getStringExtra("identifier"));
    }
}

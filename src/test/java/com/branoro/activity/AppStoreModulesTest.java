/*
 * Exercises the store's module parts under Robolectric in three areas. The first is opening a
 * module from a store row: over Wi-Fi the download starts at once, over a mobile network only
 * after a confirm dialog. The second is the comments screen reached from a module's detail page,
 * with paging, pull-to-refresh and posting. The third is FavoriteGridAdapter's progress bar, edit
 * badges and reordering. setUp clears the SDK singletons, logs in and syncs the widget list, so
 * the Schedule record exists in ModuleDao before any test queries it. network sets the connection
 * that the row tap's behaviour depends on, rowOf finds a list item by its shown name, and settle
 * lets replies in flight reach the main looper.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.adapter.FavoriteGridAdapter;
import com.branoro.adapter.holder.AppGridHolder;
import com.branoro.connect.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.database.dao.CategoryDao;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The store's module pieces: a row tap opens a module through ModuleUIHelper, the comments screen
 * of a module's page, and the favourites grid.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreModulesTest {

    /**
     * Identifier of the module most tests open. The widget sync in setUp makes it queryable
     * through ModuleDao.
     */
    private static final String SCHEDULE = "com.branoro.mip.schedule";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        // Any static field typed as its own class is nulled, so the bean, DAOs and database helper
        // are rebuilt for this test instead of keeping an earlier test's instances.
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
        ModuleBean.getInstance(app).pwdLogin("alice", "alice123");
        assertTrue(StandIns.await(MapSDK::isLogin));
        AtomicBoolean synced = new AtomicBoolean();
        // getWidgets reports completion through its callback. The AtomicBoolean set there marks
        // the sync as done, and the later queryForIdentifier calls rely on it having finished.
        ModuleBean.getInstance(app).getWidgets(() -> synced.set(true), true);
        assertTrue(StandIns.await(synced::get));
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installs a connected network of the given type, e.g. TYPE_WIFI or TYPE_MOBILE, as the
        // active one in the shadow ConnectivityManager. Code that asks for the active network
        // afterwards sees it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** The row (on the pager's pages) whose name is the text. */
    private static View rowOf(View root, String name) {
        // Requiring the app_name id as well as the text keeps other labels with the same words
        // from matching.
        if (root instanceof TextView && root.getId() == R.id.app_name && name.equals(((TextView) root).getText().toString())) {
            View row = root;
            // Climbs parents until the next one is the RecyclerView, so the returned view is the
            // list item itself, whose click opens the module. This needs the name view to sit
            // inside a RecyclerView.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storeRowTapDownloadsOverWifiThenOpensTheModule() throws Exception {
        // Set before the store is built, so the first tap already sees Wi-Fi.
        network(ConnectivityManager.TYPE_WIFI);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppStoreActivity.start(host);
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = store.findViewById(R.id.view_pager);
        pager.setCurrentItem(1, false);
        assertTrue(StandIns.await(() -> rowOf(pager, "Schedule") != null));

        rowOf(pager, "Schedule").performClick();
        // The first tap on a module not yet installed downloads it. The test waits until ModuleDao
        // records STATE_INSTALLED and ModuleBean.isExits reports true for the stored record.
        assertTrue(StandIns.await(() -> ModuleDao.getInstance(app).queryForIdentifier(SCHEDULE).getState()
                == ModuleInfo.STATE_INSTALLED && ModuleBean.getInstance(app).isExits(
                ModuleDao.getInstance(app).queryForIdentifier(SCHEDULE))));

        // Once installed, a second tap starts ModuleWebActivity with the module's identifier extra
        // instead of downloading again.
        rowOf(pager, "Schedule").performClick();
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(ModuleWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(SCHEDULE, open.getStringExtra("identifier"));
    }

    @Test
    public void withoutWifiTheUpdateDialogAsksBeforeTheDownload() throws Exception {
        // On a mobile connection the same tap asks before downloading.
        network(ConnectivityManager.TYPE_MOBILE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppStoreActivity.start(host);
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = store.findViewById(R.id.view_pager);
        pager.setCurrentItem(1, false);
        assertTrue(StandIns.await(() -> rowOf(pager, "Schedule") != null));

        rowOf(pager, "Schedule").performClick();
        assertTrue(StandIns.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title is formatted with the module name. Checking the state before OK shows
        // that the tap alone started no download.
        assertEquals(store.getString(R.string.app_update_title_format, "Schedule"),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(store.getString(R.string.app_update_dialog_cancel),
                ((TextView) dialog.findViewById(R.id.cancel_btn)).getText().toString());
        assertTrue(ModuleDao.getInstance(app).queryForIdentifier(SCHEDULE).getState() != ModuleInfo.STATE_INSTALLED);

        // Confirming with OK starts the download, which ends with the record installed.
        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(StandIns.await(() -> ModuleDao.getInstance(app).queryForIdentifier(SCHEDULE).getState()
                == ModuleInfo.STATE_INSTALLED));
    }

    @Test
    public void commentsListPageRefreshAndWriteOneWhoseCountGoesBack() throws Exception {
        // Tops the server's comments up to at least 11, so the list needs a second page. For
        // example, with 4 already stored the loop adds 7 and total is 11. With 13 it adds none and
        // total is 13.
        int before = MapSDK.provideMapRestClient(app).getCommentList(SCHEDULE, 1).blockingFirst().getData().getTotal();
        for (int i = 0; i < 11 - before; i++) {
            MapSDK.provideMapRestClient(app).addComment(SCHEDULE, false, "Note " + i).blockingFirst();
        }
        int total = Math.max(before, 11);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The detail page is opened on the Schedule record. Its comments entry starts
        // AppCommentActivity, and that same intent is reused below to deliver the result back.
        ModuleDetailActivity.start(host, ModuleDao.getInstance(app).queryForIdentifier(SCHEDULE));
        ModuleDetailActivity detail = Robolectric.buildActivity(ModuleDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.detail_comments).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        AppCommentActivity comments = Robolectric.buildActivity(AppCommentActivity.class, intent).setup().get();
        PullToRefreshRecyclerView refresh = comments.findViewById(R.id.pull_refresh_layout);
        RecyclerView list = refresh.getRefreshableView();
        // the first page (opening loads it twice: the refresh indicator calls the refresh listener
        // too); the next one comes when the list is scrolled to its end
        assertTrue(StandIns.await(() -> list.getAdapter().getItemCount() == 10));
        // Settling first lets the doubled first-page load finish, so its late reply does not land
        // after the scroll.
        settle();
        list.scrollBy(0, 100000);
        // Scrolling to the end fetches one more page of 10. With total 11 the list grows to 11.
        // With 25 it stops at 20, because only the second page is loaded.
        assertTrue(StandIns.await(() -> list.getAdapter().getItemCount() == Math.min(total, 20)));

        // pull to refresh shows the first page again
        refresh.pullDown();
        // The wait needs both the indicator stopped and the list back to its first 10 comments,
        // since the refresh drops the extra page.
        assertTrue(StandIns.await(() -> !refresh.isRefreshing() && list.getAdapter().getItemCount() == 10));
        settle();

        // write one, anonymously: the stand-in holds it and the list is loaded again
        comments.findViewById(R.id.app_comment_layout).performClick();
        // Tapping the comment layout opens a dialog for the text and an anonymous flag, and submit
        // posts the comment.
        assertTrue(StandIns.await(() -> ShadowDialog.getLatestDialog() != null));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_input_text)).setText("Clear and quick");
        ((CheckBox) dialog.findViewById(R.id.anonymous)).setChecked(true);
        dialog.findViewById(R.id.submit_btn).performClick();
        // The list is scrolled back to the top on each poll, because the newest comment comes
        // first and only laid-out rows have visible text.
        assertTrue(StandIns.await(() -> {
            list.scrollToPosition(0);
            return StandIns.visibleTexts(list).contains("Clear and quick");
        }));
        // Reading the server's first page confirms the post is first and carries the Anonymous
        // name, because the checkbox was set.
        com.branoro.map.sdk.rest.result.CommentList.Comment newest = MapSDK.provideMapRestClient(app)
                .getCommentList(SCHEDULE, 1).blockingFirst().getData().getList().get(0);
        assertEquals("Clear and quick", newest.getContent());
        assertEquals("Anonymous", newest.getName());

        comments.onBackPressed();
        // Back returns the new count, total + 1, in the count extra. Feeding that result to the
        // detail page updates its label, e.g. "12 comments" for a total of 11.
        assertEquals(total + 1, shadowOf(comments).getResultIntent().getIntExtra("count", 0));
        shadowOf(detail).receiveResult(intent, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        assertEquals((total + 1) + " comments", ((TextView) detail.findViewById(R.id.detail_comments)).getText().toString());
    }

    /** Lets the requests in flight come back. */
    private static void settle() throws Exception {
        // Fifteen rounds of draining the main looper with 20 ms pauses, about 300 ms in all, give
        // replies from background threads time to post to the main thread and run. The last idle
        // runs whatever the final pause delivered.
        for (int i = 0; i < 15; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void favouritesGridShowsTheModulesWithProgressAndEditBadges() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The adapter is tested in a bare 4-column grid on a host activity, so the test feeds it
        // modules through setModules itself.
        RecyclerView grid = new RecyclerView(host);
        grid.setLayoutManager(new GridLayoutManager(host, 4));
        FavoriteGridAdapter adapter = new FavoriteGridAdapter(host);
        grid.setAdapter(adapter);
        host.setContentView(grid);
        ModuleBean.getInstance(app).addFavorite(ModuleDao.getInstance(app).queryForIdentifier("com.branoro.news"));
        // The count must reach 2, the favourite left by setUp plus News, before the adapter is
        // filled from queryForFavorite.
        assertTrue(StandIns.await(() -> ModuleDao.getInstance(app).queryForFavorite().size() == 2));
        adapter.setModules(ModuleDao.getInstance(app).queryForFavorite());
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(grid).containsAll(java.util.Arrays.asList("Schedule", "News"))));

        // A progress event for Schedule whose last argument is 40 must show that holder's progress
        // bar at 40 percent. The holder is found through the module's position in the adapter.
        adapter.notifyItemProgress(new RefreshModuleProgressEvent(SCHEDULE, 5, 40));
        assertTrue(StandIns.await(() -> {
            AppGridHolder holder = (AppGridHolder) grid.findViewHolderForAdapterPosition(
                    adapter.getModules().indexOf(adapter.getModule(SCHEDULE)));
            return holder.progress_bar.getVisibility() == View.VISIBLE && holder.progress_bar.getPercent() == 40;
        }));

        adapter.setIsEdit(true);
        // In edit mode the delete badge must be visible exactly on modules whose isDeletable is
        // true. Any holder where the two disagree keeps the wait going.
        assertTrue(StandIns.await(() -> {
            for (ModuleInfo module : adapter.getModules()) {
                AppGridHolder holder = (AppGridHolder) grid.findViewHolderForAdapterPosition(adapter.getModules().indexOf(module));
                if ((holder.del_iv.getVisibility() == View.VISIBLE) != module.isDeletable()) {
                    return false;
                }
            }
            return true;
        }));

        String first = adapter.getSort()[0];
        // Moving item 0 to the last index carries the first sort entry to the end, e.g. to index 2
        // when there are three items.
        adapter.onItemMove(0, adapter.getItemCount() - 1);
        assertEquals(first, adapter.getSort()[adapter.getItemCount() - 1]);

        // the stand-in keeps favourites for the later tests: take News back
        ModuleBean.getInstance(app).removeFavorite(adapter.getModule("com.branoro.news"));
        assertTrue(StandIns.await(() -> ModuleDao.getInstance(app).queryForFavorite().size() == 1));
    }
}

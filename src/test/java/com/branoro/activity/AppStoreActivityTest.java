/*
 * Opens AppStoreActivity through its static start from a plain host activity, after a password
 * login through ModuleBean. It checks that the pager's pages list the catalogue and that a row's
 * button adds a module to the favourites or removes it. setUp clears the static singletons of the
 * module SDK's bean, DAOs and database helper, so each test builds them against the freshly
 * started StandIns. buttonOf and shownPage read the view tree. displayTypeOnServer asks the REST
 * client directly, so every change is checked both on screen and in the server's module list.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
import com.branoro.map.sdk.rest.result.GetWidgets;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app store opened by its start(): the pages list the catalogue; add and remove reach the MAM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        // Any static field whose type is its own class is treated as a cached singleton and set to
        // null. Without this, an instance built in an earlier test would be reused with that
        // test's database and login.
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
        ModuleBean.getInstance(app).pwdLogin("carol", "carol123");
        // pwdLogin completes asynchronously, so MapSDK.isLogin is polled until it reports the
        // login.
        assertTrue(StandIns.await(MapSDK::isLogin));
    }

    /** The button of the row showing the app's name on the current page. */
    private static View buttonOf(View root, String name) {
        // The match needs both the text and the app_name id, so another label with the same text
        // is not taken for a row. The button is then looked up among the descendants of the name's
        // parent.
        if (root instanceof TextView && name.equals(((TextView) root).getText().toString())
                && root.getId() == R.id.app_name) {
            return ((View) root.getParent()).findViewById(R.id.button);
        }
        // Searching from the pager also covers the neighbouring pages it keeps laid out, and the
        // first match in child order wins. So callers make sure the wanted page is current.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = buttonOf(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the page the pager shows (its neighbours stay laid out beside it). */
    private static java.util.List<String> shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's scroll offset. For
            // example, with pages 1080 wide and item 1 current, scrollX is 1080 and the second
            // child starts at 1080.
            if (page.getLeft() == pager.getScrollX()) {
                return StandIns.visibleTexts(page);
            }
        }
        return java.util.Collections.emptyList();
    }

    private int displayTypeOnServer(String identifier) {
        // blockingFirst blocks the test thread until the first response arrives. A result of -1
        // means the identifier is not in the server's module list.
        GetWidgets widgets = MapSDK.provideMapRestClient(app).getWidgets().blockingFirst().getData();
        for (ModuleInfo module : widgets.getModules()) {
            if (module.getIdentifier().equals(identifier)) {
                return module.getDisplayType();
            }
        }
        return -1;
    }

    @Test
    public void pagesListTheCatalogueAndButtonsChangeTheFavourites() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AppStoreActivity.start(host);
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = store.findViewById(R.id.view_pager);
        // Page 1 must list every catalogue entry, and the Schedule row's button shows the
        // default_value text.
        pager.setCurrentItem(1, false);
        assertTrue(StandIns.await(() -> shownPage(pager).containsAll(
                java.util.Arrays.asList("Tools", "News", "Office", "Schedule", "To-do"))));
        assertEquals(store.getString(R.string.default_value), ((TextView) buttonOf(pager, "Schedule")).getText().toString());

        buttonOf(pager, "News").performClick();
        // Adding News sets its display type on the server to 2, and removing it below sets 3. The
        // button switches to remove_app only after the change, hence both waits.
        assertTrue(StandIns.await(() -> displayTypeOnServer("com.branoro.news") == 2));
        assertTrue(StandIns.await(() -> store.getString(R.string.remove_app).equals(
                ((TextView) buttonOf(pager, "News")).getText().toString())));

        // Page 0 holds the favourites: News appears there once added, while To-do, which was never
        // added, does not.
        pager.setCurrentItem(0, false);
        assertTrue(StandIns.await(() -> shownPage(pager).contains("News")));
        assertFalse(shownPage(pager).contains("To-do"));

        buttonOf(pager, "News").performClick();
        assertTrue(StandIns.await(() -> displayTypeOnServer("com.branoro.news") == 3));
        // After the removal, News leaves the favourites page once the server reports display type
        // 3.
        assertTrue(StandIns.await(() -> !shownPage(pager).contains("News")));
    }
}

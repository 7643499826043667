/*
 * Exercises the module catalogue end to end: each test clears the shared instances, logs in, syncs
 * the catalogue into the local database, then calls ModuleBean.update and watches the EventBus
 * events it posts. Download, unzip and install state are checked through the stored database row
 * and the files under the module path. A republished build checks the update path, while a missing
 * bundle or a non-zip body checks the failure path. The last test calls the unzip helper directly
 * on a built archive.
 */
package com.branoro.map.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.branoro.StandIns;
import com.branoro.common.sdk.util.URL;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.database.dao.CategoryDao;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module catalogue and packages: sync from the MAM stand-in, download, unzip, update, failure. */
@RunWith(RobolectricTestRunner.class)
public class ModulePackageTest {

    /**
     * Identifier of the module most tests download; the synced catalogue holds it, and its bundle
     * URL ends in this name plus ".zip".
     */
    private static final String TODO = "com.branoro.mip.todo";

    private Context context;
    /** Posted from the download's threads while the test reads it. */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    /**
     * Each handler records its event in arrival order, and awaitEvent scans that list, so the list
     * must be cleared before a second update is awaited in the same test.
     */
    @Subscribe
    public void onEvent(RefreshModuleProgressEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(RefreshModuleChangeEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(RefreshModuleFailEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        // Nulls every static field typed as its own declaring class, the kind that holds a shared
        // instance, so objects built against an earlier test's context and database are not
        // carried into this one.
        for (Class<?> type : new Class<?>[]{ModuleBean.class, ModuleDao.class, CategoryDao.class,
                ModuleHistoryDao.class, MSSqliteOpenHelper.class}) {
            for (Field f : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Started after the reset so the servers begin from the initial catalogue.
        StandIns.start();
        context = RuntimeEnvironment.getApplication();
        // Registered before login and any sync so no progress, change or fail event is missed;
        // tearDown unregisters so later tests do not post into this instance.
        EventBus.getDefault().register(this);
        ModuleBean.getInstance(context).pwdLogin("alice", "alice123");
        // Login runs asynchronously; the await polls MapSDK.isLogin, and setup fails if it never
        // turns true.
        assertTrue(StandIns.await(MapSDK::isLogin));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forces a catalogue refresh with the true flag, waits for its callback, then reads the to-do
     * row back from the database, so callers see what was stored rather than what the server sent.
     */
    private ModuleInfo sync() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        ModuleBean.getInstance(context).getWidgets(() -> done.set(true), true);
        assertTrue(StandIns.await(done::get));
        return ModuleDao.getInstance(context).queryForIdentifier(TODO);
    }

    /**
     * Waits until any recorded event has the type, then returns the first such one. An older event
     * of that type would be returned instead of a new one, which is why the update test clears the
     * list first.
     */
    private Object awaitEvent(Class<?> type) throws Exception {
        assertTrue(StandIns.await(() -> events.stream().anyMatch(type::isInstance)));
        return events.stream().filter(type::isInstance).findFirst().get();
    }

    @Test
    public void catalogueSyncStoresModulesAndCategories() throws Exception {
        ModuleInfo todo = sync();
        assertEquals("To-do", todo.getName());
        assertTrue(todo.getBundle().endsWith("/" + TODO + ".zip"));
        // One sync fills both tables: four modules spread over two categories.
        assertEquals(4, ModuleDao.getInstance(context).getDao().queryForAll().size());
        assertEquals(2, CategoryDao.getInstance(context).getDao().queryForAll().size());
    }

    @Test
    public void downloadUnzipsPackageAndNewerVersionUpdatesIt() throws Exception {
        ModuleInfo todo = sync();
        // Right after sync the module is catalogued but nothing is on disk yet.
        assertFalse(ModuleBean.getInstance(context).isExits(todo));

        ModuleBean.getInstance(context).update(todo);
        // The change event marks the end of the install; the index.html read next is the unzipped
        // package content.
        awaitEvent(RefreshModuleChangeEvent.class);
        File index = new File(URL.getModulePath(TODO), "index.html");
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("To-do"));
        assertTrue(events.stream().anyMatch(e -> e instanceof RefreshModuleProgressEvent
                && ((RefreshModuleProgressEvent) e).getState() == ModuleInfo.STATE_DOWNLOADING));
        // Once unzipped, the downloaded archive is gone and only the extracted folder remains.
        assertFalse(ModuleBean.getInstance(context).isDownloadedPackExits(todo));
        ModuleInfo stored = ModuleDao.getInstance(context).queryForIdentifier(TODO);
        assertEquals(ModuleInfo.STATE_INSTALLED, stored.getState());
        // Build number "4" is the one published with version 1.2.0, which the finally block below
        // restores.
        assertEquals("4", stored.getOldBuildNo());

        // Publishing build 5 makes the next sync flag the stored row as updatable. The finally
        // block republishes 1.2.0 and build 4 so later tests see the original catalogue.
        StandIns.mam().publishModule(TODO, "1.3.0", "5");
        try {
            ModuleInfo newer = sync();
            assertTrue(newer.isUpdatable());
            events.clear();
            ModuleBean.getInstance(context).update(newer);
            awaitEvent(RefreshModuleChangeEvent.class);
            assertFalse(ModuleDao.getInstance(context).queryForIdentifier(TODO).isUpdatable());
            assertEquals("1.3.0", ModuleDao.getInstance(context).queryForIdentifier(TODO).getOldVersion());
        } finally {
            StandIns.mam().publishModule(TODO, "1.2.0", "4");
        }
    }

    @Test
    public void failedDownloadPostsFailAndLeavesModuleNew() throws Exception {
        sync();
        ModuleInfo news = ModuleDao.getInstance(context).queryForIdentifier("com.branoro.news");
        // Points the bundle at a path the server does not serve. The fail event must carry this
        // module, and the row must stay STATE_NEW with nothing on disk.
        news.setBundle("http://127.0.0.1:" + StandIns.mam().getPort() + "/mapservice/modules/missing.zip");
        ModuleBean.getInstance(context).update(news);
        RefreshModuleFailEvent failed = (RefreshModuleFailEvent) awaitEvent(RefreshModuleFailEvent.class);
        assertEquals("com.branoro.news", failed.getModule().getIdentifier());
        assertEquals(ModuleInfo.STATE_NEW, ModuleDao.getInstance(context).queryForIdentifier("com.branoro.news").getState());
        assertFalse(ModuleBean.getInstance(context).isExits(news));
    }

    @Test
    public void updateWithAPackageThatIsNotAZipFailsAndKeepsTheInstalledVersion() throws Exception {
        ModuleBean.getInstance(context).update(sync());
        awaitEvent(RefreshModuleChangeEvent.class);
        ModuleInfo todo = ModuleDao.getInstance(context).queryForIdentifier(TODO);
        // A text file served as the bundle cannot be unzipped, so the update fails. The index.html
        // from the first install must still be readable afterwards.
        todo.setBundle("http://127.0.0.1:" + StandIns.mam().getPort() + "/mapservice/files/down/notes.txt");
        ModuleBean.getInstance(context).update(todo);
        awaitEvent(RefreshModuleFailEvent.class);
        File index = new File(URL.getModulePath(TODO), "index.html");
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("To-do"));
    }

    @Test
    public void entryLeadingOutOfTheModuleFolderFailsTheUnzip() throws Exception {
        File zip = File.createTempFile("evil", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry name climbs one directory above dir. unzip must throw IOException, and no
            // escaped.html may appear in dir's parent folder.
            out.putNextEntry(new ZipEntry("../escaped.html"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File dir = Files.createTempDirectory("module").toFile();
        try {
            ModuleCoreImpl.unzip(zip, dir);
            fail("unzipped an entry outside the folder");
        } catch (IOException expected) {
            assertFalse(new File(dir.getParentFile(), "escaped.html").exists());
        }
    }
}

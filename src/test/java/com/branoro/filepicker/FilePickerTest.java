/*
 * Runs the file picker against a fake media store. A content provider registered under the media
 * authority answers the picker's queries from an in-memory SQLite table, and each test file is
 * both written under external storage and added as a row. The pager's category pages list rows by
 * kind, the storage view walks the real folders, and picking a file returns its path as the
 * activity result.
 */
package com.branoro.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.filepicker.activity.FilePickerAcitivty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The file picker: category tabs over the media store, the phone storage browser, the picked files. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    /**
     * Static because Robolectric creates the provider itself, so the provider can reach the table
     * only through this field.
     */
    private static SQLiteDatabase media;
    private File root;
    private FilePickerAcitivty picker;

    /** The media store: a table of files that answers the picker's selections and sort orders. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            String kind = uri.getPathSegments().get(1);
            // The "file" table covers every kind, so it gets no kind filter.
            String where = kind.equals("file") ? null : "kind = '" + kind + "'";
            if (selection != null && !selection.isEmpty()) {
                where = where == null ? "(" + selection + ")" : where + " AND (" + selection + ")";
            }
            // The sort order is passed through as the picker asks.
            return media.query("files", columns, where, null, null, null, order);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // A null path makes an in-memory database that lasts only for this test.
        media = SQLiteDatabase.create(null);
        // The kind column belongs to this fake; it only splits rows between the audio, images and
        // file tables.
        media.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_modified INTEGER, date_added INTEGER, mime_type TEXT, title TEXT, kind TEXT)");
        addFile("docs/report.pdf", "application/pdf", "file", 10);
        // A zero-byte file, which the first page leaves out.
        addFile("docs/empty.doc", "application/msword", "file", 0);
        addFile("music/song.mp3", "audio/mpeg", "audio", 5);
        // Listed as audio in the store, yet expected to be left off the music page.
        addFile("MideaFileRec/voice.amr", "audio/amr", "audio", 5);
        addFile("pic.png", "image/png", "images", 8);
        // "media" is the media store's authority, so the picker's queries land on this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Built after the store is filled, because the pages query it when they load.
        picker = Robolectric.buildActivity(FilePickerAcitivty.class).setup().get();
    }

    private void addFile(String path, String mime, String kind, int bytes) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file on disk gets as many bytes as its row's size claims.
            out.write(new byte[bytes]);
        }
        media.execSQL("INSERT INTO files (_data, _size, date_modified, mime_type, title, kind) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{file.getPath(), bytes, 1, mime, file.getName(), kind});
    }

    private View page(int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and position,
        // so a page is found by its index.
        return picker.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.file_picker_pager + ":" + position).getView();
    }

    private static View rowWithText(View root, String text) {
        // contentEquals compares the text whatever CharSequence type the view holds.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    // A match inside a RecyclerView item returns the item view, so clicks reach
                    // the row's listeners; outside such lists the text view itself is returned.
                    // For a name two levels down in an item, the item level returns itself, and
                    // the RecyclerView level then passes that item up unchanged.
                    return found.getParent() instanceof ViewGroup && root.getParent() instanceof android.support.v7.widget.RecyclerView ? root : found;
                }
            }
        }
        return null;
    }

    @Test
    public void categoryTabsListTheMediaStoreAndPickedFilesReturn() throws Exception {
        // Page 0 lists report.pdf but not the zero-byte empty.doc.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(page(0)).contains("report.pdf")));
        assertFalse(StandIns.visibleTexts(page(0)).contains("empty.doc"));
        android.support.v7.widget.RecyclerView grid = page(1).findViewById(R.id.picture_recycle_view);
        // The picture page's grid holds the single image row.
        assertTrue(StandIns.await(() -> grid.getAdapter().getItemCount() == 1));

        ((ViewPager) picker.findViewById(R.id.file_picker_pager)).setCurrentItem(3);
        // By default ViewPager builds pages one step either side of the current one, so moving to
        // 3 makes pages 3 and 4 available to look up.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(page(3)).contains("song.mp3")));
        assertFalse(StandIns.visibleTexts(page(3)).contains("voice.amr"));
        // Page 4 finds nothing to list and shows the no-data text.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(page(4)).contains(picker.getString(R.string.file_picker_no_data))));

        View report = rowWithText(page(0), "report.pdf");
        report.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the long-press menu opens a details dialog whose message includes the full
        // path.
        menu.getListView().performItemClick(null, 1, 1);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) details.findViewById(android.R.id.message)).getText().toString()
                .contains(new File(root, "docs/report.pdf").getPath()));

        // A short click picks the file, and the send button counts it.
        report.performClick();
        assertEquals("Send (1)", ((TextView) picker.findViewById(R.id.file_picker_send)).getText().toString());
        picker.findViewById(R.id.file_picker_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picked paths come back as a string list extra in the result.
        List<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra(FilePickerAcitivty.EXTRA_PATHS);
        assertEquals(new File(root, "docs/report.pdf").getPath(), paths.get(0));
    }

    @Test
    public void phoneStorageWalksFoldersAndGoesBack() throws Exception {
        // The storage button shows the phone browser at the root of external storage.
        picker.findViewById(R.id.file_picker_storage).performClick();
        View phone = picker.findViewById(R.id.file_picker_phone);
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(phone).contains("docs")));
        rowWithText(phone, "docs").performClick();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(phone).contains("report.pdf")));
        // The root label stays in view while inside a folder.
        assertTrue(StandIns.visibleTexts(phone).contains("手机存储"));

        // The first back goes up one folder, the second hides the browser, and only the third
        // finishes the picker.
        picker.onBackPressed();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(phone).contains("music")));
        picker.onBackPressed();
        assertEquals(View.GONE, phone.getVisibility());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }
}

/*
 * Queries the organisation content provider through ContentResolver after a login that loads the
 * organisation data. setUp waits until orgHasNew reports false before any query runs. Each query
 * asks for one column and sorts by it, so results compare as ordered lists.
 */
package com.branoro.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.branoro.ConnectApplication;
import com.branoro.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The organisation provider over the org store that the first load filled. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationProviderTest {

    private static final String BASE = "content://com.branoro.connect.provider.organization/";
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.loginToMain("alice", "alice123");
        // Queries issued before this condition holds could see a partly filled store.
        assertTrue(StandIns.await(() -> !com.branoro.core.impl.Organization.getInstance(ConnectApplication.getInstance()).orgHasNew()));
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private List<String> column(String path, String column) {
        List<String> values = new ArrayList<>();
        // The column name is also the sort order; try-with-resources closes the cursor even if an
        // assertion fails.
        try (Cursor c = resolver.query(Uri.parse(BASE + path), new String[]{column}, null, null, column)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    @Test
    public void eachUriAnswersItsRows() {
        assertEquals(Arrays.asList("alice", "bob", "carol"), column("user", "uid"));
        assertEquals(Arrays.asList("Bob Li"), column("user/bob", "cn"));
        assertEquals(Arrays.asList("D1", "D2", "D3"), column("dept", "departmentNumber"));
        assertEquals(Arrays.asList("Engineering"), column("dept/D2", "displayName"));
        // search matches mail, pinyin and uid, and nothing else
        assertEquals(Arrays.asList("bob"), column("search/user/bob@example", "uid"));
        assertEquals(Arrays.asList("carol"), column("search/user/carolw", "uid"));
        assertEquals(Arrays.asList("alice"), column("search/user/lic", "uid"));
        assertEquals(java.util.Collections.emptyList(), column("search/user/Engineer", "uid"));
        try {
            // Insert with empty values must throw, since the provider only answers reads.
            resolver.insert(Uri.parse(BASE + "user"), new ContentValues());
            fail("the provider is read only");
        } catch (RuntimeException expected) {
        }
    }
}

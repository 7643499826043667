/*
 * Fills the shared phone-contacts provider from ContactBookTest with nine rows, opens the chooser,
 * and taps every row to check the limit of eight. The chosen contacts show in a strip. Tapping one
 * there drops it and unchecks its row in the list, and OK returns the rest as a JSON array in
 * EXTRA_CHOOSE_USER.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.branoro.StandIns;
import com.branoro.adapter.ContactBookAdapter;
import com.branoro.connect.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The phone-book chooser: up to eight phone contacts, returned as JSON. */
@RunWith(RobolectricTestRunner.class)
public class ContactBookChooserTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        // The rows list is static and shared with ContactBookTest, so it is cleared first.
        // Registering the provider under ContactsContract's authority routes the contacts queries
        // to it.
        ContactBookTest.PhoneContacts.rows.clear();
        Robolectric.setupContentProvider(ContactBookTest.PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void choosesUpToEightContactsAndReturnsThemAsJson() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        assertNotNull(main);
        String[] names = {"Ann", "Ben", "Cid", "Dan", "Eve", "Fay", "Gus", "Hal", "Ida"};
        for (int i = 0; i < names.length; i++) {
            // Numbers are 1380000000 followed by the index, so Ben at index 1 gets 13800000001,
            // which the result check expects.
            ContactBookTest.PhoneContacts.rows.add(new String[]{names[i], "1380000000" + i});
        }
        final ContactBookChooserActivity chooser = Robolectric.buildActivity(ContactBookChooserActivity.class,
                new Intent(main, ContactBookChooserActivity.class)).setup().get();
        final StickyListHeadersListView list = chooser.findViewById(R.id.lv_contacts);
        assertTrue(StandIns.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9));
        // OK stays disabled while nothing is chosen.
        assertFalse(chooser.findViewById(com.exmidea.R.id.ok).isEnabled());
        ContactBookAdapter adapter = (ContactBookAdapter) list.getAdapter();
        for (int i = 0; i < 9; i++) {
            // Ann through Hal are taken. The ninth tap, on Ida, is refused with the toast awaited
            // below and leaves her row unchecked.
            adapter.getView(i, null, list.getWrappedList()).performClick();
        }
        assertTrue(StandIns.await(() -> "You can choose at most 8".equals(ShadowToast.getTextOfLatestToast())));
        RecyclerView strip = chooser.findViewById(com.branoro.wrap.R.id.selected);
        assertEquals(8, strip.getAdapter().getItemCount());
        assertFalse(((CheckBox) adapter.getView(8, null, list.getWrappedList()).findViewById(R.id.contact_check)).isChecked());

        // Tapping Ann in the strip lets her go; the list's check follows.
        assertTrue(StandIns.await(() -> strip.getChildCount() > 0));
        strip.getChildAt(0).performClick();
        assertEquals(7, strip.getAdapter().getItemCount());
        assertFalse(((CheckBox) adapter.getView(0, null, list.getWrappedList()).findViewById(R.id.contact_check)).isChecked());
        assertTrue(((CheckBox) adapter.getView(1, null, list.getWrappedList()).findViewById(R.id.contact_check)).isChecked());

        // The result lists the seven still chosen, in the order they were chosen, which here is
        // also list order: Ben first, Hal last.
        chooser.findViewById(com.exmidea.R.id.ok).performClick();
        assertTrue(StandIns.await(chooser::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        JSONArray chosen = new JSONArray(shadowOf(chooser).getResultIntent().getStringExtra("EXTRA_CHOOSE_USER"));
        assertEquals(7, chosen.length());
        assertEquals("Ben", chosen.getJSONObject(0).getString("name"));
        assertEquals("13800000001", chosen.getJSONObject(0).getString("mobile"));
        assertEquals("Hal", chosen.getJSONObject(6).getString("name"));
    }
}

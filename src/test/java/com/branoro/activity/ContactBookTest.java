/*
 * Serves the phone's contacts from a small ContentProvider registered under the contacts
 * authority, then checks the phone book built on it. The tests cover grouping by pinyin initial,
 * the sidebar jump, the empty layout, number search with its call sheet, and the two dial pads.
 * Each test adds rows to the provider's static list before the screen opens. Calls go through an
 * action sheet found by its fragment tag: tapSheet and viewWithText find a button by its text in
 * any view tree. The started intents are then read from the shadow activity or application.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.widget.Sidebar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The phone book over the phone's contacts, its search, and the dial pads. */
@RunWith(RobolectricTestRunner.class)
public class ContactBookTest {

    /** The phone's contacts: name and number rows served as ContactsContract phone data. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Name and number pairs, with row[0] the name and row[1] the number; it is static, so
         * ContactBookChooserTest fills and clears the same list.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as created, so queries can be routed to it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column gets the number if it is Phone.NUMBER and the name
                    // otherwise; a projection of a name column and Phone.NUMBER yields, for
                    // example, 张三 and 13800000001.
                    values[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? row[1] : row[0];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing and report nothing changed: no type, no inserted
            // uri, zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Logged in by setUp; used to start the phone book and to build the dial pad's intent.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        PhoneContacts.rows.clear();
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        main = StandIns.loginToMain("alice", "alice123");
        assertNotNull(main);
    }

    private ContactBookActivity openPhoneBook() throws Exception {
        // The intent that start records on main's shadow is taken back, and the activity is built
        // from it and taken to resumed.
        ContactBookActivity.start(main);
        return Robolectric.buildActivity(ContactBookActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void addContact(String name, String number) {
        PhoneContacts.rows.add(new String[]{name, number});
    }

    @Test
    public void phoneBookListsContactsByPinyinAndSidebarJumps() throws Exception {
        addContact("张三", "13800000001");
        addContact("8号楼", "01088886666");
        addContact("Bob", "13900000002");
        addContact("李四", "13700000003");
        addContact("安娜", "13600000004");
        final ContactBookActivity book = openPhoneBook();
        final StickyListHeadersListView list = book.findViewById(R.id.lv_contacts);
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 5));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            names.add(((com.branoro.model.ContactSortModel) list.getAdapter().getItem(i)).getSortModel().getName());
        }
        // Sorted by initial: 安娜 under A, Bob under B, 李四 under L, 张三 under Z, and the name
        // starting with a digit after all the letters.
        assertEquals("[安娜, Bob, 李四, 张三, 8号楼]", names.toString());
        assertEquals(View.GONE, book.findViewById(com.branoro.R.id.empty_layout).getVisibility());

        // A finger on the sidebar's fourth of five letters jumps to "Z" and shows it in the bubble.
        assertTrue(list.getWrappedList().getSelectedItemPosition() != 3);
        Sidebar sidebar = book.findViewById(com.branoro.wrap.R.id.sidebar);
        // The sidebar is drawn once onto a throwaway bitmap before it is touched, so anything it
        // works out while drawing is in place.
        sidebar.draw(new Canvas(Bitmap.createBitmap(sidebar.getWidth(), sidebar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The centre of the fourth of five equal slots over the top three quarters of the height.
        // For a height of 800 that is 600 × 3.5 / 5 = 420, inside the slot from 360 to 480.
        float y = sidebar.getMeasuredHeight() * 3 / 4f * 3.5f / 5;
        long now = SystemClock.uptimeMillis();
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        StandIns.await(() -> true);
        assertEquals("Z", ((TextView) book.findViewById(com.branoro.wrap.R.id.dialog_tv)).getText().toString());
        // Row 3 is 张三, the first row under Z.
        assertEquals(3, list.getWrappedList().getSelectedItemPosition());
    }

    @Test
    public void emptyPhoneBookShowsTheEmptyLayout() throws Exception {
        final ContactBookActivity book = openPhoneBook();
        // With no rows at all, the empty layout shows and the list is hidden.
        assertTrue(StandIns.await(() -> book.findViewById(com.branoro.R.id.empty_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, book.findViewById(R.id.lv_contacts).getVisibility());
    }

    @Test
    public void searchNarrowsTheListAndOffersTheCallSheet() throws Exception {
        addContact("张三", "13800000001");
        // The spaces in this number are kept in the dial intent checked below.
        addContact("李四", "137 0000 0003");
        ContactBookActivity book = openPhoneBook();
        assertTrue(StandIns.await(() -> ((StickyListHeadersListView) book.findViewById(R.id.lv_contacts)).getAdapter().getCount() == 2));
        book.findViewById(com.branoro.R.id.search).performClick();
        Intent started = shadowOf(book).getNextStartedActivity();
        final ContactBookSearchActivity search = Robolectric.buildActivity(ContactBookSearchActivity.class, started).setup().get();

        ((EditText) search.findViewById(com.branoro.R.id.search)).setText("13700");
        // 13700 is not a substring of 137 0000 0003 as stored, so this match holds only when the
        // spaces are left out. 张三's number starts 13800 and must drop out.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(search).contains("李四")));
        assertTrue(!StandIns.visibleTexts(search).contains("张三"));

        // The name's TextView is found first, then its ancestors are climbed to the first one with
        // a click listener, the row that opens the sheet.
        View row = viewWithText(search.getWindow().getDecorView(), "李四");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Idling the main looper lets the action sheet fragment appear before tapSheet looks it up
        // by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tapSheet(search, search.getString(R.string.special_line));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The special line leads to ACTION_DIAL, while the normal line used for the dial pads
        // leads to ACTION_CALL.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:137 0000 0003", dial.getData().toString());
    }

    @Test
    public void dialPadEditsChecksAndCallsTheNumber() throws Exception {
        // The dial pad is built from an intent that names its class only, not from another screen
        // of the app.
        Intent shortcut = new Intent().setClassName(main, "com.branoro.activity.DialerActivity");
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class, shortcut).setup().get();
        EditText number = dialer.findViewById(R.id.phone_num);
        for (int key : new int[]{R.id.dialNum1, R.id.dialx, R.id.dialj, R.id.dialNum0}) {
            dialer.findViewById(key).performClick();
        }
        // The x key types a star and the j key a hash, so the four taps give 1*#0.
        assertEquals("1*#0", number.getText().toString());
        dialer.findViewById(R.id.iv_delete).performClick();
        assertEquals("1*#", number.getText().toString());
        // A long press on delete clears the whole number, where a click drops only the last
        // character.
        dialer.findViewById(R.id.iv_delete).performLongClick();
        assertEquals("", number.getText().toString());

        dialer.findViewById(R.id.iv_call_begin).performClick();
        assertTrue(StandIns.await(() -> "号码不能为空".equals(ShadowToast.getTextOfLatestToast())));
        // 1, 2, 3 and the hash key give 123#, which the call button rejects with a toast different
        // from the empty-number one.
        for (int key : new int[]{R.id.dialNum1, R.id.dialNum2, R.id.dialNum3, R.id.dialj}) {
            dialer.findViewById(key).performClick();
        }
        dialer.findViewById(R.id.iv_call_begin).performClick();
        assertTrue(StandIns.await(() -> "号码不正确".equals(ShadowToast.getTextOfLatestToast())));

        // The field is emptied directly before the valid eleven-digit number is typed.
        number.setText("");
        for (char c : "13912345678".toCharArray()) {
            dialer.findViewById(digitKey(c)).performClick();
        }
        dialer.findViewById(R.id.iv_call_begin).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tapSheet(dialer, dialer.getString(R.string.normal_line));
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getData().toString());

        // The phone book's pad opens from its floating button and dials a landline the same way.
        ContactBookActivity book = openPhoneBook();
        View pad = book.findViewById(R.id.dialer_keyboard);
        // The pad starts hidden, the floating button shows it, and the hide button hides it again
        // after the call.
        assertEquals(View.GONE, pad.getVisibility());
        book.findViewById(R.id.floating_button).performClick();
        assertEquals(View.VISIBLE, pad.getVisibility());
        for (char c : "01088886666".toCharArray()) {
            book.findViewById(digitKey(c)).performClick();
        }
        book.findViewById(R.id.iv_call_begin).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tapSheet(book, book.getString(R.string.normal_line));
        assertEquals("tel:01088886666", shadowOf(book).getNextStartedActivity().getData().toString());
        book.findViewById(R.id.iv_hide_dialer).performClick();
        assertEquals(View.GONE, pad.getVisibility());
    }

    /**
     * Maps a digit character to its key by its offset from '0': '7' gives index 7, R.id.dialNum7.
     * A non-digit gives an index outside 0 to 9 and throws ArrayIndexOutOfBoundsException.
     */
    private static int digitKey(char c) {
        int[] keys = {R.id.dialNum0, R.id.dialNum1, R.id.dialNum2, R.id.dialNum3, R.id.dialNum4,
                R.id.dialNum5, R.id.dialNum6, R.id.dialNum7, R.id.dialNum8, R.id.dialNum9};
        return keys[c - '0'];
    }

    private static void tapSheet(FragmentActivity activity, String title) {
        // The sheet is found by the fragment tag ActionSheet, and the matching text must sit on a
        // Button. A text that is not found gives null, which fails the instanceof check.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ActionSheet");
        View button = viewWithText(sheet.getDialog().getWindow().getDecorView(), title);
        assertTrue(button instanceof Button);
        button.performClick();
    }

    private static View viewWithText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text held by the
        // TextView matches as well.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first with children in index order and returns the first match, so with
        // duplicate texts the earliest in that order wins; null means no TextView in the tree
        // holds the text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

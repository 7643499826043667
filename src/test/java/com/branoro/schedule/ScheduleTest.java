/*
 * Drives the schedule screens under Robolectric, with alice logged in, and checks both what each
 * screen shows and what StandIns.schedule() then holds. Robolectric does not launch the activities
 * a screen starts, so each test takes the started Intent and builds that activity itself. Results
 * from sub-screens and the contact chooser are handed back with receiveResult. openHome, listed
 * and findOnServer are shared helpers: open the home screen through its implicit action, scan the
 * day's list adapter, and find a saved entry's id by subject. Subjects are held on the server with
 * spaces as "%20", so the checks either decode with replace or search with the encoded form.
 */
package com.branoro.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.schedule.activity.MeetingEditActivity;
import com.branoro.schedule.activity.MeetingEditInfoActivity;
import com.branoro.schedule.activity.RemindActivity;
import com.branoro.schedule.activity.RepeatCycleActivity;
import com.branoro.schedule.activity.PersonListActivity;
import com.branoro.schedule.activity.ScheduleActivity;
import com.branoro.schedule.activity.ScheduleEditInfoActivity;
import com.branoro.schedule.activity.ScheduleListActivity;
import com.branoro.schedule.activity.ShareUserListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The schedule module: calendar home, creating, editing and deleting an entry. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Before
    public void setUp() throws Exception {
        // Resetting before starting means entries created, edited or deleted by an earlier test do
        // not carry over. The login must return non-null before any screen is opened, because the
        // screens and the server checks act as alice.
        StandIns.reset();
        StandIns.start();
        assertNotNull(StandIns.login("alice", "alice123"));
    }

    /** Opens the schedule home the way ModuleUIHelper.openSchedule does (its implicit action). */
    private ScheduleActivity openHome() throws Exception {
        // The action is the package name plus ".ScheduleActivity". Resolving it first checks that
        // the manifest maps this implicit action to ScheduleActivity. If nothing matches, target
        // is null and the next line fails with an exception rather than an assertion message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".ScheduleActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(ScheduleActivity.class.getName(), target.activityInfo.name);
        // setup() takes the activity through create, start and resume, so its views and its first
        // data request exist when the test returns.
        return Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
    }

    /**
     * An exact match against each visible text, so "Daily stand-up" does not match a longer label
     * that contains it.
     */
    private static boolean shows(Activity activity, String text) {
        return StandIns.visibleTexts(activity).contains(text);
    }

    /** Whether the day's list holds the subject, shown or scrolled out of the screen. */
    private static boolean listed(ScheduleActivity home, String subject) {
        // Reads the adapter rather than the visible views, so a row scrolled off screen still
        // counts. Each item is cast to CalendarsBean, and "%20" is decoded so the stored
        // "Team%20lunch" matches "Team lunch". An empty adapter gives false.
        android.widget.Adapter adapter = ((ListView) home.findViewById(R.id.lv_schedule)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (subject.equals(((com.branoro.schedule.rest.result.ScheduleResult.DataBean.CalendarsBean) adapter.getItem(i)).getSubject().replace("%20", " "))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void calendarShowsTheUsersEventsByMonthAndWeek() throws Exception {
        final ScheduleActivity home = openHome();
        Calendar now = Calendar.getInstance();
        // The day's entries arrive asynchronously, so the test waits on the stand-up text before
        // it reads the title.
        assertTrue(StandIns.await(() -> shows(home, "Daily stand-up")));
        // Calendar.MONTH is zero-based, hence the +1: a MONTH of 2 must appear as "3月" after the
        // year and "年".
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
                ((TextView) home.findViewById(R.id.tv_date)).getText().toString());
        GridView grid = home.findViewById(R.id.gv_calendar);
        // Month mode lays out 42 cells, six rows of seven days, so any month fits whatever weekday
        // it starts on.
        assertEquals(42, grid.getAdapter().getCount());
        // bob's weekly review is not alice's: not in her calendar
        assertTrue(StandIns.visibleTexts(home).stream().noneMatch(t -> t.equals("Weekly review")));

        // Tapping tv_mode switches the same grid to one week, so the adapter drops to 7 cells and
        // the title changes to a week label containing "第".
        home.findViewById(R.id.tv_mode).performClick();
        assertEquals(7, grid.getAdapter().getCount());
        assertTrue(((TextView) home.findViewById(R.id.tv_date)).getText().toString().contains("第"));
        // After moving to the next week, the stand-up must still be listed, so the test expects it
        // to recur.
        home.findViewById(R.id.tv_next).performClick();
        assertTrue(StandIns.await(() -> shows(home, "Daily stand-up")));
    }

    @Test
    public void createEditViewAndDeleteAnEvent() throws Exception {
        ScheduleActivity home = openHome();
        // The add item only starts the editor; the test picks up that Intent and builds
        // MeetingEditActivity from it.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        Intent next = shadowOf(home).getNextStartedActivity();
        final MeetingEditActivity edit = Robolectric.buildActivity(MeetingEditActivity.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.docSubject)).setText("Team lunch");
        ((EditText) edit.findViewById(R.id.fdPlace)).setText("Canteen");
        ((EditText) edit.findViewById(R.id.fdDetails)).setText("Bring the plan");

        // Each picker follows the same order: click so the editor starts the picker for a result,
        // build the picker from that Intent, tap a choice, then pass the picker's result Intent
        // back. The result must be read after the tap, or it would not carry the choice.
        edit.findViewById(R.id.rePeatTv).performClick();
        Intent repeatIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        RepeatCycleActivity repeat = Robolectric.buildActivity(RepeatCycleActivity.class, repeatIntent).setup().get();
        repeat.findViewById(R.id.tv_week).performClick();
        shadowOf(edit).receiveResult(repeatIntent, Activity.RESULT_OK, shadowOf(repeat).getResultIntent());
        edit.findViewById(R.id.tv_remind).performClick();
        Intent remindIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, remindIntent).setup().get();
        remind.findViewById(R.id.tv_15).performClick();
        shadowOf(edit).receiveResult(remindIntent, Activity.RESULT_OK, shadowOf(remind).getResultIntent());
        // participants come back from the contact chooser as "uids"
        edit.findViewById(R.id.iv_add).performClick();
        // The chooser is addressed by the implicit action package name plus
        // ".ContactChooserActivity". No chooser screen is built; the test answers with a "uids"
        // array directly.
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".ContactChooserActivity", chooser.getAction());
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("uids", new String[]{"bob"}));
        // These labels show that the editor turned each returned result into its own text,
        // including the participant count of 1.
        assertTrue(shows(edit, "Every week"));
        assertTrue(shows(edit, "15 minutes before"));
        assertTrue(shows(edit, "Participants (1)"));

        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The editor finishing is the sign that the save went through; the server checks come
        // after it.
        assertTrue(StandIns.await(edit::isFinishing));
        // Searched with the encoded subject, because the server holds the space as "%20".
        final int id = findOnServer("Team%20lunch");
        JsonObject held = StandIns.schedule().calendar(id);
        assertEquals("alice", held.get("userid").getAsString());
        // The weekly choice is stored as the rule "FREQ=WEEKLY", the 15-minute choice as reminder
        // 15, and the chooser's "bob" as the first participant.
        assertEquals("FREQ=WEEKLY", held.get("recurringrule").getAsString());
        assertEquals(15, held.get("reminder").getAsInt());
        assertEquals("bob", held.getAsJsonArray("participants").get(0).getAsString());

        // the home list shows it on its day; tapping it opens the meeting
        assertTrue(StandIns.await(() -> listed(home, "Team lunch")));
        // The await above guarantees the row exists, so this scan stops at it. It decodes "%20"
        // the same way listed does.
        ListView list = home.findViewById(R.id.lv_schedule);
        int row = 0;
        while (!"Team lunch".equals(((com.branoro.schedule.rest.result.ScheduleResult.DataBean.CalendarsBean) list.getAdapter().getItem(row)).getSubject().replace("%20", " "))) {
            row++;
        }
        // performItemClick passes a null view with the row as both position and id, which is
        // enough for the list's click listener.
        list.performItemClick(null, row, row);
        Intent open = shadowOf(home).getNextStartedActivity();
        // An entry with participants opens as a meeting (MeetingEditInfoActivity), unlike the
        // plain entry in the next test.
        assertEquals(MeetingEditInfoActivity.class.getName(), open.getComponent().getClassName());
        final MeetingEditInfoActivity info = Robolectric.buildActivity(MeetingEditInfoActivity.class, open).setup().get();
        // The info screen loads its details asynchronously and writes the weekly rule as "每周", not
        // the editor's "Every week".
        assertTrue(StandIns.await(() -> shows(info, "Canteen") && shows(info, "Bring the plan") && shows(info, "每周")));

        // edit through the more menu
        info.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        // The more item opens a PopupWindow, not a menu, so its buttons are reached through the
        // latest popup's content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.edit_meeting).performClick();
        // The editor reopened for a change fills its fields from the server, so the subject is
        // awaited before it is overwritten.
        final MeetingEditActivity change = Robolectric.buildActivity(MeetingEditActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        assertTrue(StandIns.await(() -> "Team lunch".equals(((EditText) change.findViewById(R.id.docSubject)).getText().toString())));
        ((EditText) change.findViewById(R.id.docSubject)).setText("Team dinner");
        change.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(StandIns.await(change::isFinishing));
        // The change is saved in place under the same id, still with the space encoded.
        assertEquals("Team%20dinner", StandIns.schedule().calendar(id).get("subject").getAsString());

        // cancel it: confirm, and the server no longer holds it
        info.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        // The cancel button is found by its id cancle_meeting as spelled. The confirmation
        // dialog's positive button then performs the cancel.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancle_meeting).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandIns.await(info::isFinishing));
        // A removed entry makes calendar(id) return null.
        assertNull(StandIns.schedule().calendar(id));
        // Both subjects are checked so that neither the original nor the renamed entry lingers in
        // the home list.
        assertTrue(StandIns.await(() -> !listed(home, "Team dinner") && !listed(home, "Team lunch")));
    }

    @Test
    public void plainAllDayEntryOpensAsEntryAndOnlyItsCreatorChangesIt() throws Exception {
        final ScheduleActivity home = openHome();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        final MeetingEditActivity edit = Robolectric.buildActivity(MeetingEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.docSubject)).setText("Dentist");
        ((android.widget.CheckBox) edit.findViewById(R.id.checkbox)).setChecked(true);
        // With the all-day checkbox ticked and no participants, this saves a plain entry.
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(StandIns.await(edit::isFinishing));
        final int id = findOnServer("Dentist");
        // All-day is stored as isalldayevent 1, with the start time set to midnight of its day.
        assertEquals(1, StandIns.schedule().calendar(id).get("isalldayevent").getAsInt());
        assertTrue(StandIns.schedule().calendar(id).get("starttime").getAsString().endsWith(" 00:00:00"));

        assertTrue(StandIns.await(() -> shows(home, "Dentist")));
        ListView list = home.findViewById(R.id.lv_schedule);
        int row = 0;
        // No decoding is needed here, since "Dentist" has no space to encode.
        while (!"Dentist".equals(((com.branoro.schedule.rest.result.ScheduleResult.DataBean.CalendarsBean) list.getAdapter().getItem(row)).getSubject())) {
            row++;
        }
        list.performItemClick(null, row, row);
        Intent open = shadowOf(home).getNextStartedActivity();
        // Without participants, the entry opens in ScheduleEditInfoActivity rather than the
        // meeting screen.
        assertEquals(ScheduleEditInfoActivity.class.getName(), open.getComponent().getClassName());
        final ScheduleEditInfoActivity info = Robolectric.buildActivity(ScheduleEditInfoActivity.class, open).setup().get();
        assertTrue(StandIns.await(() -> shows(info, "Dentist")));
        // The info screen's checkbox reflects the stored all-day flag.
        assertTrue(((android.widget.CheckBox) info.findViewById(R.id.checkbox)).isChecked());
        // Delete asks for confirmation first; the positive button performs it and closes the
        // screen.
        info.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandIns.await(info::isFinishing));
        assertNull(StandIns.schedule().calendar(id));

        // bob's entry, seen through his share: alice may not change it
        Intent bobs = new Intent(RuntimeEnvironment.getApplication(), ScheduleEditInfoActivity.class)
                .putExtra("calendarId", 2).putExtra("userId", "bob");
        // calendarId 2 and userId "bob" open bob's entry, the "Weekly review" of the next test, as
        // another user would see it.
        ScheduleEditInfoActivity other = Robolectric.buildActivity(ScheduleEditInfoActivity.class, bobs).setup().get();
        other.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        // The edit item is refused with this toast, and no editor is started.
        assertEquals("您不是该日程的创建者,无法修改!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void entryWithoutDescriptionShowsItsOtherFields() throws Exception {
        // The test removes description from the JsonObject that calendar(2) returns. It puts the
        // element back in finally, so the change cannot outlast this test even when an assertion
        // fails.
        JsonObject bobs = StandIns.schedule().calendar(2);
        com.google.gson.JsonElement description = bobs.remove("description");
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ScheduleEditInfoActivity.class)
                    .putExtra("calendarId", 2).putExtra("userId", "bob");
            final ScheduleEditInfoActivity info = Robolectric.buildActivity(ScheduleEditInfoActivity.class, open).setup().get();
            assertTrue(StandIns.await(() -> shows(info, "Weekly review")));
            // Place and repeat rule must still appear even though the description is missing.
            assertTrue(StandIns.await(() -> shows(info, "Room 2") && shows(info, "每周")));
        } finally {
            bobs.add("description", description);
        }
    }

    @Test
    public void myCreatedSchedulesListTheUsersOwnEntries() throws Exception {
        ScheduleActivity home = openHome();
        // "My schedule" lists only entries alice created, so bob's weekly review is absent.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_my_schedule));
        Intent intent = shadowOf(home).getNextStartedActivity();
        final ScheduleListActivity list = Robolectric.buildActivity(ScheduleListActivity.class, intent).setup().get();
        assertTrue(StandIns.await(() -> shows(list, "Daily stand-up")));
        assertTrue(StandIns.visibleTexts(list).stream().noneMatch(t -> t.equals("Weekly review")));
    }

    @Test
    public void sharingWithAColleagueAndCancellingIt() throws Exception {
        ScheduleActivity home = openHome();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_share_my));
        final ShareUserListActivity mine = Robolectric.buildActivity(ShareUserListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Alice shares with nobody at first, so the list shows its empty layout.
        assertTrue(StandIns.await(() -> mine.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        Intent chooser = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".ContactChooserActivity", chooser.getAction());
        // Returning "carol" from the chooser creates the share. The row shows her display name,
        // and the server records it under alice.
        shadowOf(mine).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("uids", new String[]{"carol"}));
        assertTrue(StandIns.await(() -> shows(mine, "Carol Wang")));
        assertTrue(StandIns.schedule().sharesOf("alice").contains("carol"));

        // the swiped row's delete cancels the share
        RecyclerView rows = ((PullToRefreshRecyclerView) mine.findViewById(R.id.refresh_layout)).getRefreshableView();
        // The delete button is clicked directly on the first row without swiping it open. Carol is
        // the only row, so this cancels her share and empties sharesOf("alice").
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        assertTrue(StandIns.await(() -> !shows(mine, "Carol Wang")));
        assertTrue(StandIns.schedule().sharesOf("alice").isEmpty());

        // bob shares his with alice: "shared to me" lists him and opens his calendar
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_share_me));
        // "Shared to me" lists users who share with alice; bob does in the seeded data.
        final ShareUserListActivity toMe = Robolectric.buildActivity(ShareUserListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(StandIns.await(() -> shows(toMe, "Bob Li")));
        RecyclerView bobRows = ((PullToRefreshRecyclerView) toMe.findViewById(R.id.refresh_layout)).getRefreshableView();
        // Tapping the row opens bob's calendar, with his id in the "uid" extra.
        bobRows.getChildAt(0).findViewById(R.id.view_container).performClick();
        Intent bob = shadowOf(toMe).getNextStartedActivity();
        assertEquals("bob", bob.getStringExtra("uid"));
        final ScheduleActivity bobs = Robolectric.buildActivity(ScheduleActivity.class, bob).setup().get();
        // Opened with a uid, the home screen shows that user's name.
        assertTrue(StandIns.visibleTexts(bobs).contains("Bob Li"));
        // his weekly review falls on a Friday: select the first Friday of the grid
        ((GridView) bobs.findViewById(R.id.gv_calendar)).performItemClick(null, 5, 5);
        // Picking position 5 of the grid must bring up bob's Friday entry.
        assertTrue(StandIns.await(() -> shows(bobs, "Weekly review")));
    }

    @Test
    public void shareListThatShrinksOnRefreshShowsTheRowsLeft() throws Exception {
        // Built with no Intent, this screen manages alice's own shares, as the sharesOf("alice")
        // checks rely on.
        final ShareUserListActivity mine = Robolectric.buildActivity(ShareUserListActivity.class).setup().get();
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        Intent chooser = shadowOf(mine).getNextStartedActivityForResult().intent;
        shadowOf(mine).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("uids", new String[]{"carol", "bob"}));
        PullToRefreshRecyclerView refresh = mine.findViewById(R.id.refresh_layout);
        // Rows are counted as the RecyclerView's child views, one for each shared user.
        assertTrue(StandIns.await(() -> refresh.getRefreshableView().getChildCount() == 2));

        // the share with one of them is cancelled on another screen; a pull reloads this one
        final ShareUserListActivity other = Robolectric.buildActivity(ShareUserListActivity.class).setup().get();
        RecyclerView otherRows = ((PullToRefreshRecyclerView) other.findViewById(R.id.refresh_layout)).getRefreshableView();
        assertTrue(StandIns.await(() -> otherRows.getChildCount() == 2));
        otherRows.getChildAt(0).findViewById(R.id.delete).performClick();
        assertTrue(StandIns.await(() -> StandIns.schedule().sharesOf("alice").size() == 1));
        // Only the pull-to-refresh reload makes the first screen show the single row left.
        refresh.setRefreshing();
        assertTrue(StandIns.await(() -> refresh.getRefreshableView().getChildCount() == 1));
    }

    @Test
    public void shareListWithoutTheServerStopsLoadingAndSaysSo() throws Exception {
        // nothing listens on port 1: the schedule server cannot be reached
        java.lang.reflect.Field client = com.branoro.schedule.bean.ScheduleBeanNew.class.getDeclaredField("restClient");
        client.setAccessible(true);
        client.set(com.branoro.schedule.bean.ScheduleBeanNew.getInstance(), new retrofit2.Retrofit.Builder()
                .baseUrl("http://127.0.0.1:1/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .build().create(com.branoro.schedule.rest.ScheduleRestClient.class));
        try {
            final ShareUserListActivity mine = Robolectric.buildActivity(ShareUserListActivity.class).setup().get();
            // Any toast is awaited first, then its text must be the network_fail string.
            assertTrue(StandIns.await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null));
            assertEquals(mine.getString(com.branoro.schedule.R.string.network_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // A loading dialog must have been shown and then dismissed after the failure; if no
            // dialog was ever shown, getLatestDialog is null and this line throws.
            assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        } finally {
            client.set(com.branoro.schedule.bean.ScheduleBeanNew.getInstance(), null);
        }
    }

    @Test
    public void participantsListWithAndWithoutItsExtra() throws Exception {
        // The "jids" extra gives two ids, so the list has two rows and the empty text is hidden.
        ArrayList<String> jids = new ArrayList<>(Arrays.asList("bob", "carol"));
        PersonListActivity people = Robolectric.buildActivity(PersonListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonListActivity.class).putStringArrayListExtra("jids", jids)).setup().get();
        ListView list = people.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, people.findViewById(R.id.empty_tv).getVisibility());

        // Without the extra, the screen shows its empty text and hides the list.
        PersonListActivity none = Robolectric.buildActivity(PersonListActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_tv).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.listView).getVisibility());
    }

    /**
     * Scans ids 1 to 999 in order and returns the first whose stored subject equals the argument
     * exactly, so the caller must pass the encoded form. Unused or deleted ids return null and are
     * skipped. If nothing matches, it throws an AssertionError naming the subject.
     */
    private static int findOnServer(String subject) {
        for (int id = 1; id < 1000; id++) {
            JsonObject entry = StandIns.schedule().calendar(id);
            if (entry != null && subject.equals(entry.get("subject").getAsString())) {
                return id;
            }
        }
        throw new AssertionError("not on the server: " + subject);
    }
}

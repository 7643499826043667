/*
 * Covers the course download screen and the video player under Robolectric, with a user logged in.
 * A course is built from JSON, handed to the download screen through an extra, and the test waits
 * for the zip to be saved, unzipped and stored against the current user. It then lists, opens and
 * deletes the course through the screen's edit mode. A second test switches users to check that
 * deleting a course removes only the current user's copy. The last test drives the player's pause,
 * full-screen and back handling through its buttons and key events.
 */
package com.branoro.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.branoro.StandIns;
import com.branoro.bean.LoginBean;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.course.bean.DownloadBean;
import com.branoro.course.database.CourseDao;
import com.branoro.course.model.CourseInfo;
import com.branoro.course.ui.DownloadActivity;
import com.branoro.course.ui.VideoPlayActivity;
import com.branoro.im.sdk.events.AuthEvent;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** Courses: downloading one for the user, playing a course video. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        // the course store keeps the app of the first test that used it, and with it that app's user
        java.lang.reflect.Field courses = CourseDao.class.getDeclaredField("instance");
        courses.setAccessible(true);
        courses.set(null, null);
        // Courses are stored against the logged-in user, so a login must succeed before any screen
        // is built.
        assertNotNull(StandIns.login("alice", "alice123"));
    }

    @Test
    public void downloadingACourseSavesListsFetchesAndUnzipsIt() throws Exception {
        // the course as MideaCoursePlugin builds it from the page's JSON
        String zipUrl = RuntimeEnvironment.getApplication().getString(R.string.setting_file_base_url) + "/mapservice/files/down/course-safety.zip";
        CourseInfo course = new Gson().fromJson("{\"courseID\":\"c1\",\"name\":\"Safety basics\",\"list\":[{\"fileID\":\"f1\","
                + "\"filename\":\"Lesson one\",\"zipurl\":\"" + zipUrl + "\",\"fileType\":\"zip\"}]}", CourseInfo.class);
        final DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class).putExtra(DownloadActivity.COURSE_INFO_EXTRA, course))
                .setup().get();
        final DownloadBean bean = DownloadBean.getInstance(screen);
        // The wait ends once the bean reports the file for f1, the id from the JSON list; the
        // unzip leaves index.html in the output folder.
        assertTrue(StandIns.await(() -> bean.exitCourseFile("f1")));
        assertTrue(new File(bean.getZipOutputDir("f1"), "index.html").exists());
        // The stored course carries the uid of the user who was logged in, here alice.
        assertEquals("alice", CourseDao.getInstance(screen).query("c1").getUid());

        // listed with its file and the size it came with
        long size = bean.getCourseFile("f1").length();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(screen).contains("Safety basics")
                && StandIns.visibleTexts(screen).contains(com.branoro.course.util.OutUtil.showSuitableLength(size))));
        assertTrue(StandIns.visibleTexts(screen).contains("Lesson one"));

        // a finished page course opens from its unzipped start page
        ExpandableListView list = screen.findViewById(R.id.course_listview);
        // Position 0 is the course group row and position 1 its first file row.
        list.getChildAt(1).findViewById(R.id.play).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        // A finished zip course opens in the web screen from its local unzipped page, not from the
        // remote address.
        assertEquals(bean.getLocalUrl("f1"), web.getStringExtra(WebHelper.URL_EXTRA));

        // edit: select all, delete: the course and its files are gone
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.out_download_edit));
        screen.findViewById(R.id.course_check_tv).performClick();
        screen.findViewById(R.id.course_delete_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete asks for confirmation; once it is confirmed, the list empties and the empty
        // view shows.
        assertTrue(StandIns.await(() -> screen.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
        // Deleting removes the stored row, the downloaded zip and the unzipped folder.
        assertTrue(CourseDao.getInstance(screen).queryAll().isEmpty());
        assertFalse(bean.getCourseFile("f1").exists());
        assertFalse(new File(bean.getZipOutputDir("f1")).exists());
    }

    @Test
    public void deletingACourseKeepsAnotherUsersCopy() throws Exception {
        Intent course = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class).putExtra(DownloadActivity.COURSE_INFO_EXTRA,
                new Gson().fromJson("{\"courseID\":\"c2\",\"name\":\"Fire drill\"}", CourseInfo.class));
        // A course with no file list is still saved and listed, here for alice.
        final DownloadActivity first = Robolectric.buildActivity(DownloadActivity.class, course).setup().get();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(first).contains("Fire drill")));

        // alice signs out, bob signs in, saves the same course and deletes it
        LoginBean.getInstance().doLogout(null);
        // EventBus keeps sticky events until they are removed, so the old session's auth event is
        // dropped before bob logs in and is awaited.
        EventBus.getDefault().removeStickyEvent(AuthEvent.class);
        StandIns.login("bob", "bob123");
        assertTrue(StandIns.awaitImLogin());
        // The same intent saves the same course id again, this time for bob.
        final DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, course).setup().get();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(screen).contains("Fire drill")));
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.out_download_edit));
        screen.findViewById(R.id.course_check_tv).performClick();
        screen.findViewById(R.id.course_delete_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIns.await(() -> screen.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));

        // alice's copy is still listed
        LoginBean.getInstance().doLogout(null);
        EventBus.getDefault().removeStickyEvent(AuthEvent.class);
        StandIns.login("alice", "alice123");
        assertTrue(StandIns.awaitImLogin());
        // Opened with no course extra, the screen lists only what the current user has saved;
        // alice's copy survives bob's delete.
        final DownloadActivity again = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(again).contains("Fire drill")));
    }

    @Test
    public void playingAVideoPausesTogglesFullscreenAndConfirmsBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra(VideoPlayActivity.EXTRA_URL, RuntimeEnvironment.getApplication().getString(R.string.setting_file_base_url) + "/mapservice/files/down/lesson.mp4")
                .putExtra(VideoPlayActivity.EXTRA_TOPIC, "Lesson one");
        // setup runs the activity through resume, and by then the video has been started.
        final VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        assertEquals("Lesson one", ((TextView) player.findViewById(R.id.actionbar_title)).getText().toString());
        VideoView video = player.findViewById(R.id.videoView);
        ShadowVideoView shadowVideo = shadowOf(video);
        // ShadowVideoView records the last start or pause call, so its state shows what the play
        // button did.
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        assertTrue(StandIns.visibleTexts(player).contains("Pause"));

        // The play button toggles between pause and start, and its label follows to show the
        // action it will take next.
        player.findViewById(R.id.media_play).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowVideo.getCurrentVideoState());
        assertTrue(StandIns.visibleTexts(player).contains("Play"));
        player.findViewById(R.id.media_play).performClick();
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

        player.findViewById(R.id.media_scale).performClick();
        // Full screen is made by requesting landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertTrue(StandIns.visibleTexts(player).contains("Exit full screen"));
        // back leaves full screen first, then asks before leaving
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back only leaves full screen, returning to portrait, and keeps the player
        // open.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertTrue(StandIns.visibleTexts(player).contains("Full screen"));
        assertFalse(player.isFinishing());
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The player confirms with a framework AlertDialog, unlike the download screen's support
        // one; idling lets the dismissal and the finish run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }
}

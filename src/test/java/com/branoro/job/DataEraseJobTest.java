/*
 * Exercises the remote data erase end to end. StandIns is reset and started before each test. One
 * test logs in through LoginActivity, waits for DataEraseJob to record pending task 8, then logs
 * out through SettingActivity. The other test seeds pending task 7 and only opens the login
 * screen. In both tests every screen is destroyed, the due erase request is run through runNow,
 * and the test checks that local data is gone, the job reports nothing pending and the server
 * records the task as complete.
 */
package com.branoro.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.branoro.StandIns;
import com.branoro.activity.LoginActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.SettingActivity;
import com.branoro.activity.SettingTest;
import com.branoro.connect.R;
import com.branoro.commonui.AppManager;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.result.DataEraseInfo;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v14.PlatformAlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The remote data erase: the login screen schedules DataEraseJob, which wipes the data and reports to the MAM server. */
@RunWith(RobolectricTestRunner.class)
public class DataEraseJobTest {

    /**
     * The Robolectric application, used for preferences, database paths, the files directory and
     * the MAM rest client.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Reset comes before start so that each test begins from the seeded server state rather
        // than from what earlier tests left behind.
        StandIns.reset();
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Asks the MAM rest client for the erase tasks waiting for device "device-erase-1" and app
     * "connect", blocking until the first result arrives.
     */
    private List<DataEraseInfo> waiting() {
        return MapSDK.provideMapRestClient(app).waitingExecute("device-erase-1", "connect").blockingFirst().getData();
    }

    /** Runs the erase request that is due now, as the job service does. */
    private Job.Result runNow() {
        // Keeps the last request for DataEraseJob.TAG whose start delay is under 30 s; a
        // later-starting request is skipped. If none qualifies, now stays null and the call at the
        // end throws.
        JobRequest now = null;
        for (JobRequest request : JobManager.instance().getAllJobRequestsForTag(DataEraseJob.TAG)) {
            if (request.getStartMs() < 30_000L) {
                now = request;
            }
        }
        // A real PlatformAlarmService is created so that JobProxy.Common has a service context to
        // run the job in.
        PlatformAlarmService service = Robolectric.buildService(PlatformAlarmService.class).create().get();
        // executeJobRequest runs the job on this thread and returns its Job.Result, so the test
        // can assert on the result at once.
        return new JobProxy.Common(service, new JobCat("test"), now.getJobId()).executeJobRequest(now, null);
    }

    @Test
    public void taskWaitingForThisDeviceAtLoginIsRunFromTheLoginScreenAfterLogout() throws Exception {
        // the seed's task 8 waits for the device with this IMEI
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        // Logs in as alice through the real login screen with the IMEI set above.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        ((TextView) first.get().findViewById(R.id.login_username_et)).setText("alice");
        ((TextView) first.get().findViewById(R.id.login_password_et)).setText("alice123");
        first.get().findViewById(R.id.login).performClick();
        Intent[] next = new Intent[1];
        // Polls until the login screen starts its next activity; the one-slot array carries that
        // Intent out of the lambda.
        assertTrue(StandIns.await(() -> (next[0] = shadowOf(first.get()).getNextStartedActivity()) != null));
        // MainActivity is started from the login screen's own Intent, as the app would start it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        // Waits until DataEraseJob.enable reports an erase as pending after login.
        assertTrue(StandIns.await(() -> DataEraseJob.enable(app)));
        // The pending task id is kept in default shared preferences under DataEraseJob.KEY; 8 is
        // the seeded task for this device.
        assertEquals(8, PreferenceManager.getDefaultSharedPreferences(app).getInt(DataEraseJob.KEY, 0));
        // alice's per-user IM database must exist before the erase so that its deletion can be
        // checked afterwards.
        File imStore = app.getDatabasePath("alice_IM.db");
        assertTrue(imStore.exists());

        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // Logs out and confirms the dialog; MainActivity then starts the login screen, which is
        // built from that Intent.
        settings.get().findViewById(R.id.setting_logout).performClick();
        SettingTest.confirm(settings.get());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        // Advances the main looper by 2 seconds so that delayed work posted by the login screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Every screen is destroyed, so the erase runs with an empty activity stack, as the next
        // assertion requires.
        for (ActivityController<?> screen : new ActivityController<?>[]{login, settings, main, first}) {
            screen.pause().stop().destroy();
        }
        assertTrue(AppManager.getActivityStack().isEmpty());
        assertEquals(Job.Result.SUCCESS, runNow());
        assertFalse(imStore.exists());
        assertFalse(DataEraseJob.enable(app));
        assertEquals("complete", StandIns.mam().dataEraseState(8));
    }

    @Test
    public void loginScreenSchedulesTheEraseThatWipesDataAndReportsComplete() throws Exception {
        // The seed's first waiting task has id 7.
        assertEquals(7, waiting().get(0).getId());
        // Marks task 7 as pending; commit writes synchronously, so LoginActivity sees the value
        // when it is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(DataEraseJob.KEY, 7).commit();
        // An empty file in the files directory proves that the erase wipes app data beyond the IM
        // store.
        File kept = new File(app.getFilesDir(), "notes.txt");
        new FileOutputStream(kept).close();

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Opening the login screen leaves two requests scheduled under the job's tag; runNow picks
        // the one due now.
        assertEquals(2, JobManager.instance().getAllJobRequestsForTag(DataEraseJob.TAG).size());
        login.pause().stop().destroy();
        assertTrue(AppManager.getActivityStack().isEmpty());

        assertEquals(Job.Result.SUCCESS, runNow());
        assertFalse(kept.exists());
        assertFalse(DataEraseJob.enable(app));
        assertEquals("complete", StandIns.mam().dataEraseState(7));
        // After the job reports completion, the server no longer lists task 7 as waiting.
        assertTrue(waiting().isEmpty());
    }
}

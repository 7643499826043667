/*
 * Opens the text viewer with the extras and implicit action PdfPlugin uses, then waits until
 * either the text or an error shows. open builds the intent from the package name, the file id and
 * the configured file base URL, and builds the activity. It then calls startDownloadService, which
 * SettingTest also uses, to create the downloader's service, which Robolectric would not otherwise
 * run.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.connect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The text viewer as PdfPlugin's showTxt starts it: downloads the text from the file server and shows it. */
@RunWith(RobolectricTestRunner.class)
public class TxtDisplayTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.login("alice", "alice123");
    }

    private TxtDisplayActivity open(String fileId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An implicit action named after the package, limited by setPackage to this app, as the
        // plugin starts it.
        Intent intent = new Intent(app.getPackageName() + ".TxtDisplayActivity");
        intent.setPackage(app.getPackageName());
        intent.putExtra("txt_identifier", fileId);
        intent.putExtra("txt_title", "Notes");
        // The URL is the file server base, then /mapservice/files/down/, then the id, so each
        // test's id chooses the file served.
        intent.putExtra("txt_url", app.getString(R.string.setting_file_base_url) + "/mapservice/files/down/" + fileId);
        TxtDisplayActivity screen = Robolectric.buildActivity(TxtDisplayActivity.class, intent).setup().get();
        startDownloadService();
        return screen;
    }

    /** The downloader's service, which the app starts in its own process, as Android would create it. */
    static void startDownloadService() throws Exception {
        Intent[] service = new Intent[1];
        // Each poll takes the next started service, so services from other packages are consumed
        // and skipped until one from the FileDownloader package appears.
        StandIns.await(() -> (service[0] = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && service[0].getComponent().getClassName().startsWith("com.liulishuo.filedownloader."));
        // If none appears, nothing is created, and the caller's own waits decide the outcome.
        if (service[0] != null) {
            // Create and then startCommand hand the captured intent to the downloader's
            // main-process service, as Android would.
            Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class, service[0])
                    .create().startCommand(0, 1);
        }
    }

    @Test
    public void downloadsAndShowsTheText() throws Exception {
        TxtDisplayActivity screen = open("notes.txt");
        TextView content = screen.findViewById(R.id.content);
        // The content must begin with the served file's first lines, and the title extra Notes
        // must be shown too.
        assertTrue(StandIns.await(() -> content.getText().toString().startsWith("Meeting notes\nRoom 4")));
        assertTrue(StandIns.visibleTexts(screen).contains("Notes"));
    }

    @Test
    public void missingFileOffersReload() throws Exception {
        TxtDisplayActivity screen = open("gone.txt");
        // A missing file shows the reload view, hides the content and toasts the timeout message.
        assertTrue(StandIns.await(() -> screen.findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.content).getVisibility());
        assertEquals(screen.getString(R.string.pdf_connect_timeout), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Starts PdfDisplayActivity the way the PDF plugin does, with either a JSON array of titled
 * documents or an ArrayList of urls. It checks downloading, paging by document or by page, an
 * empty list, and downloads that fail. The downloader runs through a service and posts its
 * callbacks to the main thread as delayed messages. For that reason, open creates the service by
 * hand, and the local await advances the main looper's clock while it polls. setUp resets and
 * starts the StandIns services and logs alice in, and app is used to build urls and intents.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.connect.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The PDF viewer as PdfPlugin's showPdf starts it: downloads each document from the file server and pages through it. */
@RunWith(RobolectricTestRunner.class)
public class PdfDisplayTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        StandIns.login("alice", "alice123");
        app = RuntimeEnvironment.getApplication();
    }

    private String url(String name) {
        // Names are appended to the file server's download path from resources; for example
        // guide.pdf becomes the base url plus /mapservice/files/down/guide.pdf.
        return app.getString(R.string.setting_file_base_url) + "/mapservice/files/down/" + name;
    }

    /** The intent PdfPlugin builds: the screen by class name, with the documents as JSON entries or a url list. */
    private PdfDisplayActivity open(String extra, java.io.Serializable documents) throws Exception {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(app, "com.branoro.activity.PdfDisplayActivity"));
        // Both forms fit one call, because a String and an ArrayList are both Serializable:
        // PDFS_JSON takes the JSON text and PDFS takes the url list.
        intent.putExtra(extra, documents);
        PdfDisplayActivity screen = Robolectric.buildActivity(PdfDisplayActivity.class, intent).setup().get();
        // Called after setup, so any service start that the screen's creation asked for is already
        // recorded.
        startDownloadService();
        return screen;
    }

    /** The downloader's service, which the app starts in its own process, as Android would create it. */
    private void startDownloadService() throws Exception {
        // Once a service from an earlier open is connected, it serves later opens in the same
        // test, so no second service is built.
        if (com.liulishuo.filedownloader.FileDownloader.getImpl().isServiceConnected()) {
            return;
        }
        // The one-element array lets the lambda keep the matched intent; startsWith on the class
        // name also matches nested service classes such as SharedMainProcessService.
        Intent[] service = new Intent[1];
        StandIns.await(() -> {
            Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent().getClassName().startsWith(FileDownloadService.class.getName())) {
                service[0] = next;
            }
            return service[0] != null;
        });
        // If no service start was seen during the wait, nothing is created, and the later await
        // fails on its own condition.
        if (service[0] != null) {
            // Robolectric does not run started services by itself, so buildService creates the
            // shared main-process variant and delivers one start command with flags 0 and start id
            // 1.
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service[0]).create().startCommand(0, 1);
        }
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds: the downloader hands
     * its callbacks to the main thread as delayed messages.
     */
    private static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        return StandIns.await(() -> {
            // Each poll moves the main looper on by 50 ms, which releases any delayed downloader
            // callbacks that are due by then.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    private static int pages(PdfDisplayActivity screen) {
        FrameLayout container = screen.findViewById(com.branoro.R.id.container);
        // The container gets its PDFView only once a document has loaded; until then pages reads
        // 0.
        return container.getChildCount() == 1 ? ((PDFView) container.getChildAt(0)).getPageCount() : 0;
    }

    private static String text(PdfDisplayActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void severalDocumentsDownloadAndPageByDocument() throws Exception {
        String json = "[{\"title\":\"Guide\",\"url\":\"" + url("guide.pdf") + "\"},{\"title\":\"Memo\",\"url\":\"" + url("memo.pdf") + "\"}]";
        PdfDisplayActivity screen = open(PdfDisplayActivity.PDFS_JSON, json);
        // With two documents, Guide loads with two pages, and the counters count documents: 1 of
        // 2.
        assertTrue(await(() -> pages(screen) == 2));
        assertTrue(StandIns.visibleTexts(screen).contains("Guide"));
        assertEquals("1", text(screen, R.id.tv_pageno));
        assertEquals("2", text(screen, R.id.tv_amount));

        screen.findViewById(R.id.bt_next).performClick();
        // Next moves to the second document, so Memo loads with three pages and the document
        // counter reads 2.
        assertTrue(await(() -> pages(screen) == 3));
        assertTrue(StandIns.visibleTexts(screen).contains("Memo"));
        assertEquals("2", text(screen, R.id.tv_pageno));

        screen.findViewById(R.id.bt_next).performClick();
        // Next past the last document shows the pdf_last_page toast; idling lets the toast be
        // shown before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.pdf_last_page), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneDocumentPagesThroughItsPages() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url("memo.pdf"));
        PdfDisplayActivity screen = open(PdfDisplayActivity.PDFS, urls);
        // With a single url the counters count pages. The wait also requires bt_next to be
        // enabled, so that the clicks below take effect.
        assertTrue(await(() -> pages(screen) == 3 && screen.findViewById(R.id.bt_next).isEnabled()));
        assertEquals("3", text(screen, R.id.tv_amount));
        assertEquals("1", text(screen, R.id.tv_pageno));

        screen.findViewById(R.id.bt_next).performClick();
        assertEquals("2", text(screen, R.id.tv_pageno));
        screen.findViewById(R.id.bt_pre).performClick();
        // From page 2, two presses of previous leave page 1, so previous does not go below the
        // first page.
        screen.findViewById(R.id.bt_pre).performClick();
        assertEquals("1", text(screen, R.id.tv_pageno));
    }

    @Test
    public void emptyDocumentListClosesWithNotFound() throws Exception {
        // An empty JSON array makes the screen finish during setup with file_err_not_found, so no
        // download service is looked for.
        Intent intent = new Intent(app, PdfDisplayActivity.class).putExtra(PdfDisplayActivity.PDFS_JSON, "[]");
        PdfDisplayActivity screen = Robolectric.buildActivity(PdfDisplayActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.file_err_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingOrBrokenDocumentOffersReload() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url("gone.pdf"));
        PdfDisplayActivity missing = open(PdfDisplayActivity.PDFS, urls);
        // A name the server does not have shows the reload layout and the pdf_connect_timeout
        // toast.
        assertTrue(await(() -> missing.findViewById(R.id.relayout).getVisibility() == View.VISIBLE));
        assertEquals(missing.getString(R.string.pdf_connect_timeout), ShadowToast.getTextOfLatestToast());

        // A file that downloads but is not a PDF also shows the reload layout, with the document
        // container left invisible.
        urls.set(0, url("notes.txt"));
        PdfDisplayActivity broken = open(PdfDisplayActivity.PDFS, urls);
        assertTrue(await(() -> broken.findViewById(R.id.relayout).getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, broken.findViewById(com.branoro.R.id.container).getVisibility());
    }
}

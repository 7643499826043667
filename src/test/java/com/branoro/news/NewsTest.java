/*
 * Drives the news module's screens after a login: the home pager's three lists, the detail
 * screen's comment box, the search screen and the notice list. Each test waits with StandIns.await
 * for server data to reach the adapters, then checks rows, visibility and the intents the screens
 * start. Those intents are captured by the shadow activity rather than launched, so a test that
 * needs the next screen builds it from the captured intent.
 */
package com.branoro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.news.activity.DetailActivity;
import com.branoro.news.activity.NewsMainActivity;
import com.branoro.news.activity.NewsSearchActivity;
import com.branoro.news.fragment.NoticeFragment;
import com.branoro.news.rest.result.NewsListResult;
import com.branoro.news.rest.result.NoticeResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The news module: home pager, detail with comments, search, notices. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        assertNotNull(StandIns.login("alice", "alice123"));
    }

    /** Opens the news home as ModuleUIHelper.openNews does (by component). */
    private NewsMainActivity openHome() {
        // Names the activity by class name in an explicit component rather than by class literal.
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication().getPackageName(),
                "com.branoro.news.activity.NewsMainActivity"));
        return Robolectric.buildActivity(NewsMainActivity.class, intent).setup().get();
    }

    /**
     * The id must belong to a PullToRefreshListView; callers use getRefreshableView for the inner
     * ListView whose adapter holds the rows.
     */
    private static PullToRefreshListView list(FragmentActivity activity, int id) {
        return (PullToRefreshListView) activity.findViewById(id);
    }

    /** A click, then the main looper runs (the bound click listeners take one click per loop). */
    private static void click(View view) {
        view.performClick();
        // idle runs the work posted to the main looper, so the click's effects are visible to the
        // next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String title(ListAdapter adapter, int row) {
        // Casts the item to a news entity, so this only works on adapters of news list rows.
        return ((NewsListResult.NewsData.NewsEntity) adapter.getItem(row)).getFdTitle();
    }

    @Test
    public void homePagerListsRecommendedInternalAndExternalNewsPaged() throws Exception {
        final NewsMainActivity home = openHome();
        final ListView recommend = list(home, R.id.lv_recommend).getRefreshableView();
        final ListView internal = list(home, R.id.lv_innews).getRefreshableView();
        final ListView external = list(home, R.id.lv_outnews).getRefreshableView();
        // First load: 2 recommended, 10 internal and 3 external rows.
        assertTrue(StandIns.await(() -> recommend.getAdapter().getCount() == 2 && internal.getAdapter().getCount() == 10
                && external.getAdapter().getCount() == 3));
        assertEquals("Annual report published", title(recommend.getAdapter(), 0));
        // Internal news is listed newest first, so "Internal news 12" is on top.
        assertEquals("Internal news 12", title(internal.getAdapter(), 0));

        home.findViewById(R.id.rb_innews).performClick();
        // Tapping the internal radio button moves the pager to page index 1.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_container)).getCurrentItem());
        // Pulling up loads the next page, giving 12 rows whose last is the oldest, "Internal news
        // 1"; pulling down reloads from the start, back to 10.
        list(home, R.id.lv_innews).pullUp();
        assertTrue(StandIns.await(() -> internal.getAdapter().getCount() == 12));
        assertEquals("Internal news 1", title(internal.getAdapter(), 11));
        list(home, R.id.lv_innews).pullDown();
        assertTrue(StandIns.await(() -> internal.getAdapter().getCount() == 10));

        // search from the menu carries the page shown
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search intent carries the shown pager index as "type", 1 here.
        assertEquals(1, search.getIntExtra("type", -1));
    }

    @Test
    public void detailShowsCommentsAndSendsOne() throws Exception {
        final NewsMainActivity home = openHome();
        final ListView internal = list(home, R.id.lv_innews).getRefreshableView();
        assertTrue(StandIns.await(() -> internal.getAdapter().getCount() == 10));
        // Row 0 is "Internal news 12", whose id is in12; its comments are looked up on the server
        // as c-in12 at the end of the test.
        internal.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("in12", open.getStringExtra("fdID"));
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        // A fresh article shows a zero comment count.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(detail).contains("All comments (0)")));

        click(detail.findViewById(R.id.tv_comment_write));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_detail_comment).getVisibility());
        ((EditText) detail.findViewById(R.id.et_comment_detail)).setText("draft");
        // Cancel hides the comment box and empties the draft typed before it.
        click(detail.findViewById(R.id.tv_comment_cancel));
        assertEquals(View.GONE, detail.findViewById(R.id.view_detail_comment).getVisibility());
        assertEquals("", ((EditText) detail.findViewById(R.id.et_comment_detail)).getText().toString());

        click(detail.findViewById(R.id.tv_comment_write));
        ((EditText) detail.findViewById(R.id.et_comment_detail)).setText("Great news");
        click(detail.findViewById(R.id.tv_comment_send));
        // After sending, the count goes to 1, the text and the commenter's display name show up,
        // and the server holds the comment.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(detail).contains("All comments (1)")));
        assertTrue(StandIns.visibleTexts(detail).contains("Great news"));
        assertTrue(StandIns.visibleTexts(detail).contains("Alice Chen"));
        assertEquals("Great news", StandIns.news().commentsOf("c-in12").get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void searchHighlightsTheKeywordAndShowsNoMatch() throws Exception {
        final NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsSearchActivity.class).putExtra("type", 1)).setup().get();
        EditText box = search.findViewById(R.id.search_et);
        final ListView results = list(search, R.id.lv_search).getRefreshableView();
        box.setText("nothing like this");
        // The Enter key starts the search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(StandIns.await(() -> search.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
        // With no hits the empty layout shows and the list view is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.lv_search).getVisibility());

        box.setText("news 1");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // "Internal news 12, 11, 10, 1": the external ones are not of this type
        assertTrue(StandIns.await(() -> results.getAdapter().getCount() == 4));
        // getView builds row 1 straight from the adapter, so its title text can be read.
        View row = results.getAdapter().getView(1, null, results);
        CharSequence shown = ((TextView) row.findViewById(R.id.view_search_title)).getText();
        assertEquals("Internal news 11", shown.toString());
        ForegroundColorSpan[] spans = ((Spanned) shown).getSpans(0, shown.length(), ForegroundColorSpan.class);
        // Exactly one colour span, covering just the keyword "news 1" inside the title.
        assertEquals(1, spans.length);
        assertEquals("news 1", shown.subSequence(((Spanned) shown).getSpanStart(spans[0]), ((Spanned) shown).getSpanEnd(spans[0])).toString());
        assertEquals(View.GONE, search.findViewById(R.id.empty_layout).getVisibility());

        // a new search without hits clears the last results
        box.setText("nothing like this");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(StandIns.await(() -> search.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
        // The adapter is emptied, not left with the previous four rows.
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void noticesListWithTheirTagsAndOpenAsNotice() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so lv_notice can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NoticeFragment()).commitNow();
        final ListView notices = list(host, R.id.lv_notice).getRefreshableView();
        assertTrue(StandIns.await(() -> notices.getAdapter().getCount() == 2));
        View first = notices.getAdapter().getView(0, null, notices);
        assertEquals("HR", ((TextView) first.findViewById(R.id.item_notice_tag)).getText().toString());
        assertEquals("Holiday schedule", ((TextView) first.findViewById(R.id.item_notice_title)).getText().toString());
        assertEquals("2026-12-01", ((TextView) first.findViewById(R.id.item_notice_time)).getText().toString());
        View second = notices.getAdapter().getView(1, null, notices);
        assertEquals("IT", ((TextView) second.findViewById(R.id.item_notice_tag)).getText().toString());

        notices.performItemClick(null, 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("n1", open.getStringExtra("fdID"));
        // Opening a notice passes flag "1", and the detail screen built from that intent hides its
        // comment bar.
        assertEquals("1", open.getStringExtra("flag"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.ll_comment).getVisibility());
    }
}

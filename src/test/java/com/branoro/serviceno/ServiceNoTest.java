/*
 * Exercises the service-number screens under Robolectric: the subscribed list, the add screen and
 * its detail, the search, and the chat. Before each test, StandIns is reset and started, and the
 * ServiceBean singleton is cleared by reflection. The service database helper is also logged out,
 * so nothing held for an earlier test's user carries over, and each test then logs in as its own
 * user. Checks combine visible texts with the subscriptions StandIns.serviceNo() records.
 * rowWithText finds a list row by one of its texts, descending through wrapper views.
 */
package com.branoro.serviceno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.StandIns;
import com.branoro.commonui.util.WebHelper;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.db.ServiceDatabaseHelper;
import com.daimajia.swipe.SwipeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Service numbers: the subscribed list, adding, searching, the chat, unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class ServiceNoTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
        // ServiceBean keeps its singleton in the static field "instance". Setting it to null drops
        // whatever the previous test's object held.
        Field instance = ServiceBean.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ServiceDatabaseHelper.logout();
    }

    @Test
    public void subscribedListByLetterAndSwipeUnfollows() throws Exception {
        assertNotNull(StandIns.login("alice", "alice123"));
        final ServiceGroupActivity group = Robolectric.buildActivity(ServiceGroupActivity.class).setup().get();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(group).contains("IT Helpdesk")));
        assertTrue(StandIns.visibleTexts(group).contains("HR Service"));
        // Besides the names, the list shows letter headers, "H" and "I", one for each initial.
        assertTrue(StandIns.visibleTexts(group).containsAll(java.util.Arrays.asList("H", "I")));

        // The row is swiped open before its delete text is clicked, as a user would do it. The
        // server must then no longer list 102 among alice's subscriptions.
        View row = rowWithText(group.findViewById(R.id.service_list), "IT Helpdesk");
        ((SwipeLayout) row.findViewById(R.id.swipe)).open();
        row.findViewById(R.id.del_tv).performClick();
        assertTrue(StandIns.await(() -> !StandIns.visibleTexts(group).contains("IT Helpdesk")));
        assertTrue(StandIns.visibleTexts(group).contains("HR Service"));
        assertFalse(StandIns.serviceNo().subscriptionsOf("alice").contains(102));
    }

    @Test
    public void addScreenListsUnfollowedAndDetailFollows() throws Exception {
        assertNotNull(StandIns.login("bob", "bob123"));
        final ServiceAddActivity add = Robolectric.buildActivity(ServiceAddActivity.class).setup().get();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(add).contains("Canteen")));
        // The add screen lists only numbers bob does not follow, so his HR Service subscription is
        // absent.
        assertFalse(StandIns.visibleTexts(add).contains("HR Service"));

        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) add.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        View canteen = rowWithText(list, "Canteen");
        // The click position comes from getPositionForView, which accounts for any header rows the
        // pull-to-refresh list puts before the data. The detail is opened with the number's id in
        // "sid".
        list.performItemClick(canteen, list.getPositionForView(canteen), 0);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(103, next.getIntExtra("sid", 0));

        final ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, next).setup().get();
        // The subscribe button only appears once the detail has loaded. After the click, it turns
        // into the service_enter label, the server records 103, and the add screen is finished.
        assertTrue(StandIns.await(() -> detail.findViewById(R.id.btn_subscribe).getVisibility() == View.VISIBLE));
        assertTrue(StandIns.visibleTexts(detail).contains("Menus of the week"));
        detail.findViewById(R.id.btn_subscribe).performClick();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(detail).contains(detail.getString(R.string.service_enter))));
        assertTrue(StandIns.serviceNo().subscriptionsOf("bob").contains(103));
        assertTrue(add.isFinishing());
    }

    @Test
    public void addScreensRefreshEndsWhenTheServerIsUnreachable() throws Exception {
        assertNotNull(StandIns.login("bob", "bob123"));
        final ServiceAddActivity add = Robolectric.buildActivity(ServiceAddActivity.class).setup().get();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(add).contains("Canteen")));
        // nothing listens on port 1: the service-number server cannot be reached
        SNSDK.setSnHost("http://127.0.0.1:1/");
        Field client = ServiceBean.class.getDeclaredField("snRestClient");
        client.setAccessible(true);
        client.set(ServiceBean.getInstance(), null);
        final com.handmark.pulltorefresh.library.PullToRefreshListView pull = add.findViewById(R.id.pullToRefreshListView);
        // pullDown must start a refresh, and the failed request must end it rather than leave the
        // spinner running.
        pull.pullDown();
        assertTrue(pull.isRefreshing());
        assertTrue(StandIns.await(() -> !pull.isRefreshing()));
    }

    @Test
    public void searchFindsByKeyword() throws Exception {
        assertNotNull(StandIns.login("carol", "carol123"));
        final ServiceSearchActivity search = Robolectric.buildActivity(ServiceSearchActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.search_et);
        keyword.setText("help");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search is triggered by the keyboard's search action, not by typing; "help" must
        // yield exactly one result.
        assertTrue(StandIns.await(() -> ((ListView) search.findViewById(R.id.search_list)).getAdapter().getCount() == 1));
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(search).contains("IT Helpdesk")));
        assertFalse(StandIns.visibleTexts(search).contains("Canteen"));
    }

    @Test
    public void addScreensSearchFindsServiceNumbersAndOpensTheDetail() throws Exception {
        assertNotNull(StandIns.login("bob", "bob123"));
        ServiceAddActivity add = Robolectric.buildActivity(ServiceAddActivity.class).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) add.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // Measuring and laying out the list gives it a size, so its rows exist as child views to
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).performClick();
        Intent started = shadowOf(add).getNextStartedActivity();
        // The add screen opens the app-wide SearchActivity and passes it this flag value, which
        // SearchActivity is then built with.
        assertEquals(65537, started.getIntExtra("flag", 0));
        final com.branoro.activity.SearchActivity search = Robolectric.buildActivity(com.branoro.activity.SearchActivity.class, started).setup().get();
        ((EditText) search.findViewById(com.branoro.R.id.search)).setText("desk");
        final android.support.v7.widget.RecyclerView results = search.findViewById(com.branoro.connect.R.id.search_results);
        // The three items are the "Service numbers" header and the two matches for "desk". The
        // results are laid out again so their texts become visible.
        assertTrue(StandIns.await(() -> results.getAdapter().getItemCount() == 3));
        results.measure(0, 0);
        results.layout(0, 0, 480, 2000);
        assertTrue(StandIns.visibleTexts(results).containsAll(java.util.Arrays.asList("Service numbers", "IT Helpdesk", "Travel Desk")));
        // Adapter position 2 is the third item, the second match, which opens the detail for sid
        // 104.
        results.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("sid", 0));
    }

    @Test
    public void chatShowsWelcomeHistoryMenuAndKeywordReply() throws Exception {
        assertNotNull(StandIns.login("alice", "alice123"));
        // The chat is opened for service number 101 by class name within the app package.
        Intent intent = new Intent().putExtra("sid", 101);
        intent.setClassName("com.branoro.connect", ServiceChatActivity.class.getName());
        final ServiceChatActivity chat = Robolectric.buildActivity(ServiceChatActivity.class, intent).setup().get();
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains("New benefits plan")));
        assertTrue(StandIns.visibleTexts(chat).containsAll(java.util.Arrays.asList("Office closed on Friday.", "Leave")));
        ((com.branoro.commonui.widget.PullToRefreshRecyclerView2) chat.findViewById(R.id.pullToRefreshListView))
                .getRefreshableView().scrollToPosition(0);
        // The welcome message is the oldest item, so the list is scrolled to position 0 before it
        // can be seen.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains("Welcome to HR Service. Send leave or payroll.")));

        // Switching to keyboard input and idling the main looper lets the text field appear before
        // text is typed into it.
        chat.findViewById(R.id.chat_keyboard).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) chat.findViewById(R.id.chat_content)).setText("payroll");
        chat.findViewById(R.id.chat_send).performClick();
        // Sending the keyword "payroll" must bring back the number's automatic reply.
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(chat).contains("Payroll is paid on the 10th.")));

        chat.findViewById(R.id.news_layout).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        // Tapping the news item opens a web page whose URL is passed in the WebHelper.URL_EXTRA
        // extra.
        assertEquals("http://127.0.0.1:18888/sn-api/pages/benefits", page.getStringExtra(WebHelper.URL_EXTRA));
    }

    /** The row of a list whose texts include the given one. */
    private static View rowWithText(View list, String text) {
        // Searches the direct children for one whose texts include the given one. It descends into
        // list, wrapper and plain FrameLayout children, but stops at a SwipeLayout, so a swipeable
        // row is returned whole. If the deeper search finds nothing, the container itself is
        // returned; with no match at all, it returns null.
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            if (StandIns.visibleTexts(child).contains(text)) {
                if (child instanceof ListView || child.getClass().getName().contains("WrapperView") || child instanceof android.widget.FrameLayout && !(child instanceof SwipeLayout)) {
                    View inner = rowWithText(child, text);
                    return inner != null ? inner : child;
                }
                return child;
            }
        }
        return null;
    }
}

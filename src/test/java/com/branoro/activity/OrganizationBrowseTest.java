/*
 * Exercises the organisation tree reached from the contacts tab of MainActivity. The first test
 * checks where the tree opens, moves up by a breadcrumb and down into a department row, and opens
 * a person's card. The second test checks the watermark drawn over the list. Both tests wait until
 * Organization reports no pending data and the tab shows its organization entry before clicking
 * it. crumbs, texts and click read the breadcrumb strip and the list by laying them out at a fixed
 * 1080 by 1920 size and collecting their visible texts.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branoro.ConnectApplication;
import com.branoro.StandIns;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.widget.watermark.WaterMarkDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The organisation tree from the contacts tab: breadcrumbs, departments and people, a person's card; its watermark. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationBrowseTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    @Test
    public void walkTheTreeByBreadcrumbsToACard() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        StandIns.showTab(main, main.getString(com.branoro.connect.R.string.mc_home_contact));
        assertTrue(StandIns.await(() -> !Organization.getInstance(ConnectApplication.getInstance()).orgHasNew()));
        assertTrue(StandIns.await(() -> main.findViewById(R.id.organization_layout) != null));
        main.findViewById(R.id.organization_layout).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        OrganizationActivity tree = Robolectric.buildActivity(OrganizationActivity.class, started).setup().get();

        // opens at alice's own department, under the root's crumbs
        assertTrue(StandIns.await(() -> crumbs(tree).size() == 3 && texts(tree, R.id.refresh_layout).contains("Bob Li")));
        assertEquals("Engineering", crumbs(tree).get(2));
        assertTrue(texts(tree, R.id.refresh_layout).contains("Alice Chen"));
        assertFalse(texts(tree, R.id.refresh_layout).contains("Carol Wang"));

        // back up to the company by its crumb, down into Sales
        click(tree, R.id.node_title, "Branoro");
        assertTrue(StandIns.await(() -> texts(tree, R.id.refresh_layout).contains("Sales")));
        assertEquals(2, crumbs(tree).size());
        click(tree, R.id.refresh_layout, "Sales");
        assertTrue(StandIns.await(() -> texts(tree, R.id.refresh_layout).contains("Carol Wang")
                && crumbs(tree).contains("Sales")));
        assertFalse(texts(tree, R.id.refresh_layout).contains("Bob Li"));

        // A person row starts VCardActivity with that person's uid and department number as
        // extras, here carol and D3.
        click(tree, R.id.refresh_layout, "Carol Wang");
        Intent card = shadowOf(tree).getNextStartedActivity();
        assertEquals(VCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("carol", card.getStringExtra("uid"));
        assertEquals("D3", card.getStringExtra("departmentNumber"));
    }

    @Test
    public void treeWatermarkNamesTheUser() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        StandIns.showTab(main, main.getString(com.branoro.connect.R.string.mc_home_contact));
        assertTrue(StandIns.await(() -> !Organization.getInstance(ConnectApplication.getInstance()).orgHasNew()));
        assertTrue(StandIns.await(() -> main.findViewById(R.id.organization_layout) != null));
        // the user's own record has come with the login
        assertTrue(StandIns.await(() -> ConnectApplication.getInstance().lastName != null));
        main.findViewById(R.id.organization_layout).performClick();
        OrganizationActivity tree = Robolectric.buildActivity(OrganizationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // name, uid and the last four digits of the mobile, over the list
        WaterMarkDrawable mark = (WaterMarkDrawable) ((FrameLayout) tree.findViewById(R.id.list_container)).getForeground();
        // The mark sits as the list container's foreground; after the parenthesised uid and the
        // mobile digits it adds a space and the app's connect string.
        assertEquals("Alice Chen(alice)0001 " + tree.getString(R.string.connect), mark.getText());
    }

    /**
     * The strip shows ">" separators as texts of their own between node names. Removing them
     * leaves only the names, so name > name > Engineering gives the three entries checked above.
     */
    private static List<String> crumbs(OrganizationActivity tree) {
        List<String> crumbs = texts(tree, R.id.node_title);
        crumbs.removeIf(">"::equals);
        return crumbs;
    }

    /**
     * Exact 1080 by 1920 measure specs force a full-size layout, so the lists inside have attached
     * rows before visibleTexts reads them.
     */
    private static List<String> texts(OrganizationActivity tree, int id) {
        View list = tree.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return StandIns.visibleTexts(list);
    }

    /** Taps the row of the list (a RecyclerView inside the view of that id) that shows the text. */
    private static void click(OrganizationActivity tree, int id, String text) {
        // Called for its layout only, so the RecyclerView has attached rows to scan.
        texts(tree, id);
        View list = tree.findViewById(id);
        // The id may name the RecyclerView itself or a wrapper, such as the refresh layout, whose
        // first child is the RecyclerView.
        RecyclerView recycler = list instanceof RecyclerView ? (RecyclerView) list
                : (RecyclerView) ((ViewGroup) list).getChildAt(0);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (StandIns.visibleTexts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        // No attached row showed the text; the message lists what was visible, so a wrong level of
        // the tree is easy to spot.
        throw new AssertionError(text + " not in " + StandIns.visibleTexts(list));
    }
}

package com.branoro.activity;

import android.content.Intent;
import android.widget.ListView;

import com.branoro.ConnectApplication;
import com.branoro.StandIns;
import com.branoro.bean.SessionBean;
import com.branoro.core.impl.Organization;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.model.OrganizationNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a group by departments: the group REST call makes the team of the departments' people. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupByDepartmentTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    @Test
    public void theTeamHoldsThePeopleOfTheChosenDepartment() throws Exception {
        MainActivity main = StandIns.loginToMain("alice", "alice123");
        StandIns.showTab(main, main.getString(com.branoro.connect.R.string.mc_home_contact));
        assertTrue(StandIns.await(() -> !Organization.getInstance(ConnectApplication.getInstance()).orgHasNew()));

        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class).putExtra("from", "CONSTANTS")).setup().get();
        create.findViewById(com.branoro.connect.R.id.group_by_department).performClick();
        Intent toDepts = shadowOf(create).getNextStartedActivityForResult().intent;
        OrganizationDeptChooserActivity depts = Robolectric.buildActivity(OrganizationDeptChooserActivity.class, toDepts).setup().get();
        ListView rows = (ListView) depts.findViewById(com.branoro.R.id.listView);
        // the departments of the organisation: Engineering (alice, bob) and Sales (carol)
        assertTrue(StandIns.await(() -> StandIns.visibleTexts(rows).containsAll(Arrays.asList("Engineering", "Sales"))));
        int engineering = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("Engineering".equals(((OrganizationNode) rows.getAdapter().getItem(i)).getName())) {
                engineering = i;
            }
        }
        rows.getAdapter().getView(engineering, null, rows).findViewById(com.branoro.R.id.checkbox).performClick();
        depts.findViewById(com.exmidea.R.id.ok).performClick();

        // the group REST stand-in has the IM stand-in make the team of Engineering's people
        assertTrue(StandIns.await(depts::isFinishing));
        String[] team = new String[1];
        assertTrue(StandIns.await(() -> (team[0] = teamOf("alice", "Engineering")) != null));
        assertEquals(new HashSet<>(Arrays.asList("alice", "bob")), StandIns.im().getTeamMembers(team[0]));
        // the new group chat opens for alice
        assertTrue(StandIns.await(() -> SessionBean.getInstance().querySession(team[0]) != null));
        // once, though the group server's reply and the IM server's push both announce the team
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int chats = 0;
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            chats += ChatActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, chats);
        // the stand-ins live across tests: the group goes again
        MIMClient.getManager(GroupChatManager.class).dismissTeam(team[0], "alice");
        assertTrue(StandIns.await(() -> StandIns.im().getTeamMembers(team[0]) == null));
    }

    /** The newest team of the owner with the name, as the IM stand-in lists it; null if none. */
    private static String teamOf(String owner, String name) {
        String found = null;
        for (TeamInfo team : MIMClient.getManager(GroupChatManager.class).getGroups(owner, null)) {
            if (owner.equals(team.getOwner()) && name.equals(team.getName())) {
                found = team.getTeam_id();
            }
        }
        return found;
    }
}

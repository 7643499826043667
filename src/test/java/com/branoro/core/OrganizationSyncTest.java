/*
 * Checks that name lookups on the application answer from the org tree once login has synced it.
 * Before login a uid is returned as its own name; afterwards the stored person's display name is.
 * The two-argument form returns the given default for unknown uids.
 */
package com.branoro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.ConnectApplication;
import com.branoro.StandIns;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.model.OrganizationDepart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The org directory's first load after login, and the app's name lookups that it answers. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationSyncTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    @Test
    public void loginSyncsTheOrgTreeAndNamesComeFromIt() throws Exception {
        ConnectApplication app = ConnectApplication.getInstance();
        assertEquals("bob", app.getNickName("bob"));

        StandIns.loginToMain("alice", "alice123");
        // The sync runs in the background; waiting until no new org data is pending means the
        // departments and people are stored.
        assertTrue(StandIns.await(() -> !Organization.getInstance(app).orgHasNew()));
        assertEquals("Bob Li", app.getNickName("bob"));
        assertEquals(3, OrgDaoFactory.getDepartmentDao(RuntimeEnvironment.getApplication()).queryForAll().size());
        OrganizationDepart root = OrgDaoFactory.getDepartmentDao(RuntimeEnvironment.getApplication()).queryForId("D1");
        // Root department D1 records two sub-departments out of the three stored.
        assertEquals(2, root.getHasSubs());
        assertEquals("Carol Wang", app.getUserByUid("carol").getCn());
        assertEquals("Sales Manager", app.getUserByUid("carol").getPositionName());
        assertEquals("Alice Chen", app.getNickName("alice", "?"));
        assertEquals("?", app.getNickName("nobody", "?"));
    }
}

/*
 * Checks that fetching contact groups for a logged-in user fills the local store and the friend
 * check. It also checks that the contact list then follows add and remove calls made through the
 * REST client. A remove only changes the server's list; the local friend state changes once the
 * groups are fetched again.
 */
package com.branoro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branoro.StandIns;
import com.branoro.activity.MainActivity;
import com.branoro.bean.ContactBean;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.ContactGroup;
import com.drarezo.http.result.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The starred contacts the contacts tab lists: fetched by group into the store, starred and unstarred. */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupsTest {

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.start();
    }

    @Test
    public void groupsAreStoredAndFollowStarAndUnstar() throws Exception {
        MainActivity main = StandIns.loginToMain("bob", "bob123");
        Organization org = Organization.getInstance(main);

        // blockingFirst waits for the first emission, so the fetch and its storing are done before
        // the asserts run.
        List<ContactGroup> groups = org.getListContactsGroup().blockingFirst().getData();
        assertEquals(1, groups.size());
        assertEquals("Starred", groups.get(0).getName());
        assertEquals("Alice Chen", groups.get(0).getContactUserMaps().get(0).getUser().getCn());
        // The fetch also writes the user maps to the local store; two are read back here.
        assertEquals(2, OrgDaoFactory.getContactUserMapDao(main).query(2).size());
        assertTrue(ContactBean.getInstance(main).isFriend("carol", "connect"));

        Result removed = ContactBean.getInstance(main).getRxRestClient()
                .removeContact(MapSDK.getBaseAppKey(), "bob", "carol").blockingFirst();
        // The remove succeeds for bob's own list, leaving only alice on the server.
        assertTrue(removed.isSuccess());
        assertEquals(Collections.singletonList("alice"), StandIns.org().contactsOf("bob"));
        // Fetching again is what brings the stored friend state in line with the server after the
        // remove.
        org.getListContactsGroup().blockingFirst();
        assertFalse(ContactBean.getInstance(main).isFriend("carol", "connect"));

        // Adding carol back gives the starred group two members again on the next fetch.
        ContactBean.getInstance(main).getRxRestClient().addContact(MapSDK.getBaseAppKey(), "bob", "carol", null).blockingFirst();
        assertEquals(2, org.getListContactsGroup().blockingFirst().getData().get(0).getContactUserMaps().size());
        // someone else's list can't be changed
        assertFalse(ContactBean.getInstance(main).getRxRestClient()
                .removeContact(MapSDK.getBaseAppKey(), "alice", "bob").blockingFirst().isSuccess());
    }
}

/*
 * Creates a group, then deletes its local group and member rows. Pulling the group list must then
 * start a detail pull that restores those rows. A direct detail pull is also checked: a known id
 * returns the name and description, and an unknown id returns failure on the same event.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ca.Utils.CSEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupPullTest {

    @Test
    public void pulledListAndDetailsRefillTheTables() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        CSGroups groups = new CSGroups();
        groups.createGroup("Friends", "weekend", "");
        String gid = host.await(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE).getStringExtra("groupid");
        // Waits for the detail pull that follows creation, so it cannot refill the rows after they
        // are deleted below.
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        // as on a fresh install: the server has the group, this device does not
        CSDataProvider.deleteGroup(gid);
        CSDataProvider.deleteGroupContacts(gid);

        assertTrue(groups.pullMyGroupsList());
        // The pulled list holds just the one group created above.
        assertEquals(Arrays.asList(gid), host.await(CSEvents.CSGROUPS_PULLMYGROUPLIST_RESPONSE).getStringArrayListExtra("groupidslist"));
        // The list pull leads to a detail pull for the listed group, and that pull refills the
        // tables; without this wait the checks below could read empty rows.
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        // Joining the three columns with "/" compares name, description and admin in one
        // assertion.
        assertEquals("Friends/weekend/+15550100", SdkHost.group(gid, "group_name") + "/" + SdkHost.group(gid, "group_dec") + "/" + SdkHost.group(gid, "GroupAdmin"));
        // Only the creator is a member, as Admin, because no members were added.
        assertEquals(Arrays.asList("+15550100:Admin"), SdkHost.groupContacts(gid));

        groups.pullGroupDetails(gid);
        Intent details = host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        assertEquals("success/Friends/weekend", details.getStringExtra("RESULT") + "/" + details.getStringExtra("sName") + "/" + details.getStringExtra("sDescription"));
        groups.pullGroupDetails("no-such-group");
        assertEquals("failure", host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE).getStringExtra("RESULT"));
    }
}

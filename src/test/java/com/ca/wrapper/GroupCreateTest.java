/*
 * Creates a group and checks the group row and member list that the host stores after the creation
 * reply and the details pull that follows it.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ca.Utils.CSEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

    @Test
    public void createdGroupGetsItsRowAndTheCreatorAsAdmin() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");

        // The third argument, the image, is empty.
        new CSGroups().createGroup("Friends", "weekend plans", "");
        Intent created = host.await(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE);
        assertEquals("success", created.getStringExtra("RESULT"));
        String gid = created.getStringExtra("groupid");
        // The groupid shows that the details pull is for the group just created.
        Intent details = host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        assertEquals(gid, details.getStringExtra("groupid"));
        assertEquals("Friends", SdkHost.group(gid, "group_name"));
        assertEquals("weekend plans", SdkHost.group(gid, "group_dec"));
        // The creator's number is stored as the group's admin and listed with the Admin role.
        assertEquals("+15550100", SdkHost.group(gid, "GroupAdmin"));
        assertEquals("1", SdkHost.group(gid, "group_is_active"));
        assertEquals(Arrays.asList("+15550100:Admin"), SdkHost.groupContacts(gid));
    }
}

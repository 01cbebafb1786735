/*
 * Blocks and unblocks a group the host created, checking the group row's blocked and active flags
 * after each step.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import com.ca.Utils.CSEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupBlockTest {

    @Test
    public void blockedFlagFollowsBlockAndUnblock() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        CSGroups groups = new CSGroups();
        // The description and image are left empty.
        groups.createGroup("Friends", "", "");
        String gid = host.await(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE).getStringExtra("groupid");
        // Waits for the details pull that follows creation before blocking.
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);

        groups.blockGroup(gid);
        assertEquals("success", host.await(CSEvents.CSGROUPS_BLOCKGROUP_RESPONSE).getStringExtra("RESULT"));
        // The two flags are joined as blocked/active, so "1/0" means blocked and inactive.
        assertEquals("1/0", SdkHost.group(gid, "group_is_blocked") + "/" + SdkHost.group(gid, "group_is_active"));

        // unblocking pulls the details again, which make the group active again
        groups.unBlockGroup(gid);
        assertEquals("success", host.await(CSEvents.CSGROUPS_UNBLOCKGROUP_RESPONSE).getStringExtra("RESULT"));
        // The flags are read only after the details pull that the unblock starts.
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        assertEquals("0/1", SdkHost.group(gid, "group_is_blocked") + "/" + SdkHost.group(gid, "group_is_active"));
    }
}

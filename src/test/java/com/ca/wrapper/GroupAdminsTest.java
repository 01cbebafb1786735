/*
 * Makes a peer an admin of a group and then removes that role. After each step it checks the
 * success broadcast, the notice the peer receives and the host's stored member list. After each
 * change the host pulls the group details again, and the list is read only after that pull.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GroupAdminsTest {

    @Test
    public void adminFlagsFollowAddedAndDeletedAdmins() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        CSGroups groups = new CSGroups();
        // Gets the id of a group named Friends with the peer in it.
        String gid = host.groupWith("Friends", peer);

        groups.addAdminsToGroup(gid, Collections.singletonList(peer.number));
        assertEquals("success", host.await(CSEvents.CSGROUPS_ADDADMINSTOGROUP_RESPONSE).getStringExtra("RESULT"));
        assertEquals(Arrays.asList(peer.number), peer.await(UserMessageType.E_ADMIN_ADDED_TO_GROUP_RQT).getAdminAddedToGroupReq().getMembersList());
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        // Each entry is a number and its role joined by a colon.
        assertEquals(Arrays.asList("+15550100:Admin", "+15550101:Admin"), SdkHost.groupContacts(gid));

        groups.deleteAdminFromGroup(gid, peer.number);
        assertEquals("success", host.await(CSEvents.CSGROUPS_DELADMINSTOGROUP_RESPONSE).getStringExtra("RESULT"));
        assertEquals(Arrays.asList(peer.number), peer.await(UserMessageType.E_ADMIN_DELETED_TO_GROUP_RQT).getAdminDeletedToGroupReq().getMembersList());
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        // Removing the admin role leaves the peer in the group as a member.
        assertEquals(Arrays.asList("+15550100:Admin", "+15550101:member"), SdkHost.groupContacts(gid));
    }
}

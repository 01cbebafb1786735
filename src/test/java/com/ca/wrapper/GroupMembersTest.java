/*
 * Adds a peer to a group the host created and then removes it. After each step it checks the
 * reply, the notice the peer gets and the host's stored member list after the details pull. A
 * second removal of the same number must fail.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.MediaContentType.UserAddedToGroupReq;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

    @Test
    public void addedAndDeletedMembersReachTheRowsAndTheMember() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        CSGroups groups = new CSGroups();
        groups.createGroup("Friends", "", "");
        String gid = host.await(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE).getStringExtra("groupid");
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);

        groups.addMembersToGroup(gid, Collections.singletonList(peer.number));
        assertEquals("success", host.await(CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE).getStringExtra("RESULT"));
        // The added notice carries the group's name and the numbers just added.
        UserAddedToGroupReq added = peer.await(UserMessageType.E_USER_ADDED_TO_GROUP_RQT).getUserAddedToGroupReq();
        assertEquals("Friends", added.getGroupName());
        assertEquals(Arrays.asList(peer.number), added.getMembersList());
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        // Entries are a number and a role joined by a colon; the added peer is a plain member.
        assertEquals(Arrays.asList("+15550100:Admin", "+15550101:member"), SdkHost.groupContacts(gid));

        groups.deleteMemberFromGroup(gid, peer.number);
        assertEquals("success", host.await(CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE).getStringExtra("RESULT"));
        assertEquals(Arrays.asList(peer.number), peer.await(UserMessageType.E_USER_DELETED_TO_GROUP_RQT).getUserDeletedFromGroupReq().getMembersList());
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        // After the removal, only the creator is left, as admin.
        assertEquals(Arrays.asList("+15550100:Admin"), SdkHost.groupContacts(gid));

        // a number that is not in the group cannot be deleted from it
        groups.deleteMemberFromGroup(gid, peer.number);
        // The refusal still arrives as a delete-member broadcast, with RESULT set to failure.
        assertEquals("failure", host.await(CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE).getStringExtra("RESULT"));
    }
}

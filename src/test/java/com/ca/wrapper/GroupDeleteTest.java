/*
 * Checks that deleting a group makes its row inactive on the host in two cases. In the first, the
 * host deletes a group it made, and the peer receives a group-deleted notice. In the second, the
 * peer deletes a group it made with the host as a member, and the host gets a group-deleted
 * broadcast for that group.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.UserProto.DeleteGroupRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GroupDeleteTest {

    @Test
    public void deletedGroupsTurnInactiveForTheAdminAndTheMembers() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        CSGroups groups = new CSGroups();
        groups.createGroup("Mine", "", "");
        String mine = host.await(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE).getStringExtra("groupid");
        groups.addMembersToGroup(mine, Collections.singletonList(peer.number));
        // The peer is added so that there is a member to notify of the deletion.
        host.await(CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE);

        groups.deleteGroup(mine);
        assertEquals("success", host.await(CSEvents.CSGROUPS_DELETEGROUP_RESPONSE).getStringExtra("RESULT"));
        // The host's own row is inactive once the reply arrives.
        assertEquals("0", SdkHost.group(mine, "group_is_active"));
        assertEquals(mine, peer.await(UserMessageType.E_GROUP_DELETED_TO_GROUP_RQT).getGroupDeletedReq().getGroupId());

        // a group this user is a member of, deleted by its admin
        String theirs = peer.createGroup("Theirs", "+15550100");
        // Skips details broadcasts for other groups until one names the peer's group.
        while (!theirs.equals(host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE).getStringExtra("groupid"))) {
            // the details pulled for the first group come first
        }
        assertEquals("1", SdkHost.group(theirs, "group_is_active"));
        // The delete request names the group through its signature field.
        peer.send(UserMessageType.E_DELETE_GROUP_RQT, UserMessage.newBuilder().setDeleteGroupRequest(
                DeleteGroupRequest.newBuilder().setHeader(peer.header()).setSignature(theirs)));
        assertEquals(theirs, host.await(CSEvents.CSGROUPS_GROUPDELETEDTOGROUP).getStringExtra("groupid"));
        assertEquals("0", SdkHost.group(theirs, "group_is_active"));
    }
}

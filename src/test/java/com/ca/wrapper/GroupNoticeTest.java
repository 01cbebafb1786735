/*
 * A peer on its own connection creates a group naming this user, then removes this user from it.
 * Each step is checked three ways: the broadcast event the SDK raises, the rows it writes to the
 * group tables, and the intents sent to the explicit receiver registered below.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.dao.CSExplicitEventReceivers;
import com.calbelia.proto.UserProto.DelUsersToGroupRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Notices from another member: one for a group this user does not know yet waits for its details. */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeTest {

    @Test
    public void addedToAnUnknownGroupThenDeletedFromIt() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        // Passes this class's name as the fourth receiver name and leaves the other four empty. It
        // is registered before the peer acts, so the notices the peer causes have somewhere to go.
        new CSClient().registerExplicitEventReceivers(new CSExplicitEventReceivers("", "", "", GroupNoticeTest.class.getName(), ""));
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");

        String gid = peer.createGroup("Team", "+15550100");
        // The detail pull carries the new group id; waiting for it means the group rows are
        // written before they are read below.
        assertEquals(gid, host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE).getStringExtra("groupid"));
        assertEquals("+15550101", SdkHost.group(gid, "GroupAdmin"));
        // Members are stored as number:role, here the admin first and then the added member.
        assertEquals(Arrays.asList("+15550101:Admin", "+15550100:member"), SdkHost.groupContacts(gid));
        Intent notice = host.awaitExplicit(CSExplicitEvents.CSGroupNotificationReceiver, 0);
        assertEquals(gid, notice.getStringExtra("grpid"));
        // The notice for being added carries request code 47 and lists the numbers that were
        // added, here only this user.
        assertEquals(47, notice.getIntExtra("reqcode", 0));
        assertEquals(Arrays.asList("+15550100"), notice.getStringArrayListExtra("numberslist"));

        // The removal request names the group by its id in the signature field and names this user
        // as the member.
        peer.send(UserMessageType.E_DEL_USERS_TO_GROUP_RQT, UserMessage.newBuilder().setDelUsersToGroupRequest(
                DelUsersToGroupRequest.newBuilder().setHeader(peer.header()).setSignature(gid).setMember("+15550100")));
        assertEquals(gid, host.await(CSEvents.CSGROUPS_DELETEDFROMGROUP).getStringExtra("groupid"));
        // The group row is kept after the removal, with its active flag set to "0".
        assertEquals("0", SdkHost.group(gid, "group_is_active"));
        // Index 1 is the second notice to the same receiver, after the one read above.
        Intent deleted = host.awaitExplicit(CSExplicitEvents.CSGroupNotificationReceiver, 1);
        assertEquals(600, deleted.getIntExtra("reqcode", 0));
        assertEquals("Team", deleted.getStringExtra("grpname"));
    }
}

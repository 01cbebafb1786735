/*
 * Has the host leave a group that the peer created with the host as a member, then checks the
 * host's row and the exit notice the peer gets.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.MediaContentType.UserExitedGroupReq;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupExitTest {

    @Test
    public void exitedGroupTurnsInactiveAndTheOthersAreTold() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        String gid = peer.createGroup("Team", "+15550100");
        // Waits for the host to pull the new group's details so the row exists before the exit.
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);

        new CSGroups().exitFromGroup(gid);
        assertEquals("success", host.await(CSEvents.CSGROUPS_EXITGROUP_RESPONSE).getStringExtra("RESULT"));
        assertEquals("0", SdkHost.group(gid, "group_is_active"));
        UserExitedGroupReq exited = peer.await(UserMessageType.E_USER_EXITED_TO_GROUP_RQT).getUserExitedGroupReq();
        assertEquals(gid, exited.getGroupId());
        // The notice lists the number that left, here the host's.
        assertEquals(Arrays.asList("+15550100"), exited.getMembersList());
    }
}

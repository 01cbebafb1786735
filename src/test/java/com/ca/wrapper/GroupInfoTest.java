/*
 * Edits a group's info three ways and checks that each change reaches the other side: the host
 * renames it, the peer sets a picture, and the host deletes the picture. The host's stored picture
 * follows the peer's notice. After the clearing, the picture is read once the next details pull
 * arrives.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.MediaContentType.GroupInfoUpdatedReq;
import com.calbelia.proto.UserProto.UpdateGroupInfoRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {

    @Test
    public void infoEditsReachTheMembersAndThePhotoIsCleared() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        CSGroups groups = new CSGroups();
        String gid = host.groupWith("Friends", peer);

        // The arguments are name, description, image and group id; the image is left empty.
        groups.updateGroupInfo("Renamed", "new plans", "", gid);
        assertEquals("success", host.await(CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE).getStringExtra("RESULT"));
        assertEquals("Renamed", peer.await(UserMessageType.E_UPDATED_INFO_TO_GROUP_RQT).getGroupInfoUpdatedReq().getGroupName());
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);

        // another member sets a picture: this user's row follows the notice
        peer.send(UserMessageType.E_UPDATE_GROUP_INFO_RQT, UserMessage.newBuilder().setUpdateGroupInfoRequest(UpdateGroupInfoRequest.newBuilder()
                .setHeader(peer.header()).setSignature(gid).setName("Renamed").setDescription("new plans").setAvatar("groupimage1")));
        // The picture id the peer set comes back in the imageid extra.
        assertEquals("groupimage1", host.await(CSEvents.CSGROUPS_GROUPINFO_UPDATED).getStringExtra("imageid"));
        assertEquals("groupimage1", SdkHost.group(gid, "group_profile_pic"));

        groups.deleteGroupPhoto(gid);
        GroupInfoUpdatedReq cleared = peer.await(UserMessageType.E_UPDATED_INFO_TO_GROUP_RQT).getGroupInfoUpdatedReq();
        // Deleting the photo resends the name and description unchanged with an empty picture, so
        // the joined fields end in a slash.
        assertEquals("Renamed/new plans/", cleared.getGroupName() + "/" + cleared.getGroupDescription() + "/" + cleared.getGroupProfilePic());
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        assertEquals("", SdkHost.group(gid, "group_profile_pic"));
    }
}

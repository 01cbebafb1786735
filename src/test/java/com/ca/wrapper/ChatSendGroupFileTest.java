/*
 * Checks a file sent to a group. The host creates a group through CSGroups, adds the peer, and
 * sends an audio file with the group flag. After the upload, the peer gets a group chat carrying
 * the group id, the uploaded chat's id, and the file key as its message.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.MediaContentType.GroupChatReq;
import com.calbelia.proto.UserProto.UserMessageType;
import com.calbelia.stubserver.S3Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChatSendGroupFileTest {

    @Test
    public void fileSentToAGroupIsUploadedThenTheMemberGetsTheFileKey() throws Exception {
        S3Server s3 = Transfers.s3();
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550208", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550209");
        CSGroups groups = new CSGroups();
        groups.createGroup("Band", "", "");
        // The group id is known only from the create response, so adding members has to wait for
        // it.
        String gid = host.await(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE).getStringExtra("groupid");
        groups.addMembersToGroup(gid, Collections.singletonList(peer.number));
        // Confirming the add before sending means the peer is already a member when the file goes
        // out.
        assertEquals("success", host.await(CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE).getStringExtra("RESULT"));
        byte[] song = "a rehearsal take".getBytes();

        assertTrue(new CSChat().sendAudio(gid, Transfers.file("take.m4a", song).getPath(), true));
        Intent done = Transfers.uploaded(host, s3, song);
        GroupChatReq got = peer.await(UserMessageType.E_GROUP_CHAT_RQT).getGroupChatReq();
        assertEquals(gid, got.getGroupId());
        assertEquals(done.getStringExtra("chatid"), got.getChatId());
        assertEquals(done.getStringExtra("filekey"), got.getMessage());
    }
}

/*
 * Checks a group text from send to delivery. After the peer has been added to the group,
 * sendMessage with the group flag reaches the peer as a group chat from the host's number, and the
 * host's row for that chat id has status 1. A group delivery receipt from the peer, which names
 * the chat in origin, moves the row to status 4. A group id with no local row makes sendMessage
 * return false.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.MediaContentType.GroupChatReq;
import com.calbelia.proto.UserProto.GroupChatDeliveryRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ChatGroupTextTest {

    @Test
    public void groupTextReachesTheMembersAndTheirReceiptMarksItDelivered() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550115", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550116");
        String gid = host.groupWith("Team", peer);
        // Waiting for the add notice means the peer's membership is in place before the text is
        // sent.
        peer.await(UserMessageType.E_USER_ADDED_TO_GROUP_RQT);
        CSChat chat = new CSChat();

        assertTrue(chat.sendMessage(gid, "hi team", true));
        GroupChatReq got = peer.await(UserMessageType.E_GROUP_CHAT_RQT).getGroupChatReq();
        assertEquals("hi team", got.getMessage());
        assertEquals(gid, got.getGroupId());
        assertEquals("+15550115", got.getHeader().getSourceNumber());
        assertEquals(got.getChatId(), host.await(CSEvents.CSCHAT_CHATUPDATED).getStringExtra("chatid"));
        assertEquals("1", SdkHost.chat(got.getChatId(), "status"));

        peer.send(UserMessageType.E_GROUP_CHAT_DELIVERY_RQT, UserMessage.newBuilder().setGroupChatDeliveryRequest(GroupChatDeliveryRequest
                .newBuilder().setHeader(peer.header()).setGroupId(gid).setOrigin(got.getChatId()).setSendTime(5L).setSignature("+15550115")));
        // The status is read only after this update, the one the receipt causes.
        host.await(CSEvents.CSCHAT_CHATUPDATED);
        assertEquals("4", SdkHost.chat(got.getChatId(), "status"));
        // a group with no local row is not sent to
        assertFalse(chat.sendMessage("no-such-group", "hi", true));
    }
}

/*
 * Sends a text from a logged-in SDK host to a peer client on the same stub server, then follows
 * the host's chat row through the peer's receipts. The chat id read from the peer's request is the
 * key for every later check. Each receipt is matched by a chat-updated broadcast on the host
 * before the row's status is read, so each read waits for the SDK's update.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.MediaContentType.ChatReq;
import com.calbelia.proto.UserProto.ChatDeliveryRequest;
import com.calbelia.proto.UserProto.ChatReadRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatSendTextTest {

    @Test
    public void textReachesThePeerAndTheRowFollowsReplyAndReceipts() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550100", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");

        assertTrue(new CSChat().sendMessage(peer.number, "hello", false));
        // The chat id comes from the host's request, so it is what finds the host's row below.
        ChatReq got = peer.await(UserMessageType.E_CHAT_RQT).getChatReq();
        assertEquals("hello", got.getMessage());
        assertEquals("+15550100", got.getHeader().getSourceNumber());
        String chatId = got.getChatId();
        assertEquals(chatId, host.await(CSEvents.CSCHAT_CHATUPDATED).getStringExtra("chatid"));
        // The status reads "1" after the send, then "4" after the delivery receipt and "5" after
        // the read receipt.
        assertEquals("1", SdkHost.chat(chatId, "status"));
        assertEquals("hello", SdkHost.chat(chatId, "message").trim());

        // The receipt names the chat through its origin field, which holds the chat id taken from
        // the peer's request.
        peer.send(UserMessageType.E_CHAT_DELIVERY_RQT, UserMessage.newBuilder().setChatDeliveryRequest(ChatDeliveryRequest.newBuilder()
                .setHeader(peer.header()).setMessageId("+15550100").setOrigin(chatId).setSendTime(System.currentTimeMillis())));
        assertEquals(chatId, host.await(CSEvents.CSCHAT_CHATUPDATED).getStringExtra("chatid"));
        assertEquals("4", SdkHost.chat(chatId, "status"));

        peer.send(UserMessageType.E_CHAT_READ_RQT, UserMessage.newBuilder().setChatReadRequest(ChatReadRequest.newBuilder()
                .setHeader(peer.header()).setMessageId("+15550100").setOrigin(chatId).setReadTime(System.currentTimeMillis())));
        assertEquals(chatId, host.await(CSEvents.CSCHAT_CHATUPDATED).getStringExtra("chatid"));
        assertEquals("5", SdkHost.chat(chatId, "status"));
    }
}

/*
 * Checks read receipts for a message received from the peer. The test waits for both the peer's
 * delivery receipt and the host's update, so the incoming chat is stored before sendReadReceipt is
 * called. The receipt reaches the peer with the chat id and the host's number, and the host row's
 * status becomes 6. A chat id with no stored row gives false.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.MediaContentType.ChatReadReq;
import com.calbelia.proto.UserProto.ChatRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatReadReceiptTest {

    @Test
    public void readReceiptReachesTheSenderAndTheRowTurnsRead() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550104", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550105");
        // The destination field carries the chat id and the signature carries the host's number,
        // as for each incoming chat in these tests.
        peer.send(UserMessageType.E_CHAT_RQT, UserMessage.newBuilder().setChatRequest(ChatRequest.newBuilder()
                .setHeader(peer.header()).setDestination("chat-r").setSignature("+15550104").setBody("read me")));
        peer.await(UserMessageType.E_CHAT_DELIVERY_RQT);
        host.await(CSEvents.CSCHAT_CHATUPDATED);

        CSChat chat = new CSChat();
        assertTrue(chat.sendReadReceipt("chat-r"));
        ChatReadReq read = peer.await(UserMessageType.E_CHAT_READ_RQT).getChatReadReq();
        assertEquals("chat-r", read.getChatId());
        assertEquals("+15550104", read.getHeader().getSourceNumber());
        assertEquals("chat-r", host.await(CSEvents.CSCHAT_CHATUPDATED).getStringExtra("chatid"));
        assertEquals("6", SdkHost.chat("chat-r", "status"));
        // receipts go only for received messages
        assertFalse(chat.sendReadReceipt("no-such-chat"));
    }
}

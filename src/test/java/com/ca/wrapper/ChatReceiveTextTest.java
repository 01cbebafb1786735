/*
 * Checks how the host stores a text from the peer and answers it with a delivery receipt. The
 * first chat id contains a quote, so storing the row and finding it again must cope with that
 * character. The row's text, sender number, isSender 0, status 3, file name and size are all
 * checked. A second body is sized so its relayed frame fills a whole read, and the full text must
 * still arrive.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.MediaContentType.ChatDeliveryReq;
import com.calbelia.proto.MediaContentType.ChatType;
import com.calbelia.proto.UserProto.ChatRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTextTest {

    @Test
    public void textFromThePeerIsStoredAndItsDeliveryReceiptGoesBack() throws Exception {
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550102", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550103");

        // The field set by setFileSize holds the file name and setFileLength holds the size. They
        // come back as chatfilename and file_size, the size as the string 2048.
        peer.send(UserMessageType.E_CHAT_RQT, UserMessage.newBuilder().setChatRequest(ChatRequest.newBuilder().setHeader(peer.header())
                .setDestination("chat'1").setSignature("+15550102").setSendTime(1000L).setChatType(ChatType.E_TEXTPLAIN)
                .setBody("hi there").setFileSize("notes.txt").setFileLength(2048)));
        ChatDeliveryReq receipt = peer.await(UserMessageType.E_CHAT_DELIVERY_RQT).getChatDeliveryReq();
        assertEquals("chat'1", receipt.getChatId());
        assertEquals("+15550102", receipt.getHeader().getSourceNumber());
        assertEquals("chat'1", host.await(CSEvents.CSCHAT_CHATUPDATED).getStringExtra("chatid"));
        assertEquals("hi there", SdkHost.chat("chat'1", "message").trim());
        assertEquals("+15550103", SdkHost.chat("chat'1", "destination_number"));
        assertEquals("0", SdkHost.chat("chat'1", "isSender"));
        assertEquals("3", SdkHost.chat("chat'1", "status"));
        assertEquals("notes.txt", SdkHost.chat("chat'1", "chatfilename"));
        assertEquals("2048", SdkHost.chat("chat'1", "file_size"));

        // the text's frame as the server relays it is 16384 bytes: it fills one whole read
        String text = "x".repeat(16329);
        peer.send(UserMessageType.E_CHAT_RQT, UserMessage.newBuilder().setChatRequest(ChatRequest.newBuilder().setHeader(peer.header())
                .setDestination("chat-2").setSignature("+15550102").setSendTime(1000L).setChatType(ChatType.E_TEXTPLAIN).setBody(text)));
        assertEquals("chat-2", peer.await(UserMessageType.E_CHAT_DELIVERY_RQT).getChatDeliveryReq().getChatId());
        // The whole body must come back, so a frame that ends exactly at a read boundary is
        // neither cut short nor merged with the next one.
        assertEquals(text, SdkHost.chat("chat-2", "message").trim());
    }
}

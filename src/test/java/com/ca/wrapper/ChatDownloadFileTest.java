/*
 * Checks downloading a received document. A file whose key is stored in the stub S3 server arrives
 * byte for byte, and a file whose key is absent gives the failure event. receive has the peer send
 * a document chat to the host and waits for the host's delivery receipt, so the chat row exists
 * before downloadFile is called with its chat id. The done event and the failed event both name
 * the chat id.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.MediaContentType.ChatType;
import com.calbelia.proto.UserProto.ChatRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;
import com.calbelia.stubserver.S3Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChatDownloadFileTest {

    /** The peer sends a document message whose file key is this, as its upload would have stored it. */
    static void receive(PeerClient peer, String to, String chatId, String key) throws Exception {
        // The chat id goes in destination and the host's number in signature. The file name goes
        // in the field set by setFileSize, which the host stores as the chat's file name, as
        // ChatReceiveTextTest shows.
        peer.send(UserMessageType.E_CHAT_RQT, UserMessage.newBuilder().setChatRequest(ChatRequest.newBuilder().setHeader(peer.header())
                .setDestination(chatId).setSignature(to).setSendTime(1000L).setChatType(ChatType.E_DOCUMENT).setBody(key)
                .setFileSize("report.pdf")));
        // Waiting for the receipt means the host has handled the message before the caller goes
        // on.
        peer.await(UserMessageType.E_CHAT_DELIVERY_RQT);
    }

    @Test
    public void receivedFileIsDownloadedAndAMissingKeyFails() throws Exception {
        S3Server s3 = Transfers.s3();
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550210", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550211");
        byte[] report = "%PDF the peer's report".getBytes();
        // Only filereport.pdf is put in the store. filegone.pdf is left out, so the second
        // download has nothing to fetch and must fail.
        s3.putChatObject("filereport.pdf", report);
        receive(peer, "+15550210", "chat-1", "filereport.pdf");
        receive(peer, "+15550210", "chat-2", "filegone.pdf");
        File target = new File(Environment.getExternalStorageDirectory(), "report.pdf");
        CSChat chat = new CSChat();

        chat.downloadFile("chat-1", target.getPath());
        assertEquals("chat-1", host.await(CSEvents.CSCHAT_DOWNLOADFILEDONE).getStringExtra("chatid"));
        assertArrayEquals(report, Files.readAllBytes(target.toPath()));
        chat.downloadFile("chat-2", new File(Environment.getExternalStorageDirectory(), "gone.pdf").getPath());
        assertEquals("chat-2", host.await(CSEvents.CSCHAT_DOWNLOADFILEFAILED).getStringExtra("chatid"));
    }
}

/*
 * Checks sending a document by a file URI. The host copies the file under the sent-documents
 * directory and uploads it. It then sends the peer a document chat whose message is the file key
 * and whose file name is the original report.pdf.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.calbelia.config.ConnectConfig;
import com.calbelia.proto.MediaContentType.ChatReq;
import com.calbelia.proto.MediaContentType.ChatType;
import com.calbelia.proto.UserProto.UserMessageType;
import com.calbelia.stubserver.S3Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatSendDocumentTest {

    @Test
    public void documentIsCopiedUnderDocumentsUploadedThenThePeerGetsTheFileKey() throws Exception {
        S3Server s3 = Transfers.s3();
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550206", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550207");
        byte[] report = "%PDF a short report".getBytes();

        assertTrue(new CSChat().sendDocument(peer.number, Uri.fromFile(Transfers.file("report.pdf", report)), false));
        Intent done = Transfers.uploaded(host, s3, report);
        // The upload event's path ends with the sent-documents directory and the original name,
        // which shows that the copy keeps the file's name.
        assertTrue(done.getStringExtra("filepath").endsWith(ConnectConfig.sentDocumentsDirectory + "/report.pdf"));
        ChatReq got = peer.await(UserMessageType.E_CHAT_RQT).getChatReq();
        assertEquals(done.getStringExtra("filekey"), got.getMessage());
        assertEquals(ChatType.E_DOCUMENT, got.getContentType());
        assertEquals("report.pdf", got.getFileName());
    }
}

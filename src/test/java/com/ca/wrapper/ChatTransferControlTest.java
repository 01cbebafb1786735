/*
 * Downloads a received file, then checks how pause, cancel and resume behave once that transfer is
 * over. The peer sends a chat whose file key names an object put on the stub S3 server, and the
 * host downloads that object to external storage.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ca.Utils.CSEvents;
import com.calbelia.stubserver.S3Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChatTransferControlTest {

    @Test
    public void pauseResumeAndCancelOfADownload() throws Exception {
        S3Server s3 = Transfers.s3();
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550212", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550213");
        s3.putChatObject("filereport.pdf", "%PDF a report".getBytes());
        // The chat id "chat-1" set here is the id that every transfer call below uses.
        ChatDownloadFileTest.receive(peer, "+15550212", "chat-1", "filereport.pdf");
        File target = new File(Environment.getExternalStorageDirectory(), "report.pdf");
        CSChat chat = new CSChat();
        chat.downloadFile("chat-1", target.getPath());
        host.await(CSEvents.CSCHAT_DOWNLOADFILEDONE);
        // Deleting the file makes its reappearance below proof that the resume fetched it again.
        assertTrue(target.delete());

        // the transfer utility forgets a finished transfer: pausing or cancelling it finds nothing
        assertFalse(chat.pauseTransfer("chat-1"));
        assertFalse(chat.cancelTransfer("chat-1"));
        // resuming a download downloads the row's key again to its stored download path
        assertTrue(chat.resumeTransfer("chat-1"));
        assertEquals("chat-1", host.await(CSEvents.CSCHAT_DOWNLOADFILEDONE).getStringExtra("chatid"));
        assertTrue(target.exists());
        // After the resumed download, the row's chatfileautosendorrecv column reads "1".
        assertEquals("1", SdkHost.chat("chat-1", "chatfileautosendorrecv"));
    }
}

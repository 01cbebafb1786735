/*
 * Sends a video from the SDK host and checks that the peer receives the uploaded file's key rather
 * than the clip itself. The clip is written to a file and uploaded to the stub S3 server. The
 * upload's completion broadcast carries the chat id and file key that the peer's chat request must
 * match.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calbelia.proto.MediaContentType.ChatReq;
import com.calbelia.proto.MediaContentType.ChatType;
import com.calbelia.proto.UserProto.UserMessageType;
import com.calbelia.stubserver.S3Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatSendVideoTest {

    @Test
    public void videoIsUploadedThenThePeerGetsTheFileKey() throws Exception {
        S3Server s3 = Transfers.s3();
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550202", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550203");
        byte[] clip = "frames of a short clip".getBytes();

        assertTrue(new CSChat().sendVideo(peer.number, Transfers.file("clip.mp4", clip).getPath(), false));
        Intent done = Transfers.uploaded(host, s3, clip);
        ChatReq got = peer.await(UserMessageType.E_CHAT_RQT).getChatReq();
        assertEquals(done.getStringExtra("chatid"), got.getChatId());
        // The chat request's message field holds the file key, not the clip's bytes.
        assertEquals(done.getStringExtra("filekey"), got.getMessage());
        assertEquals(ChatType.E_VIDEO, got.getContentType());
    }
}

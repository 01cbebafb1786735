/*
 * Checks sending a voice note to one peer. The file is uploaded to the stub S3 server, and the
 * peer gets an audio chat whose message is the upload's file key. Transfers.uploaded gives the
 * upload's intent, whose chat id and file key must match what the peer receives.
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
public class ChatSendAudioTest {

    @Test
    public void audioIsUploadedThenThePeerGetsTheFileKey() throws Exception {
        S3Server s3 = Transfers.s3();
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550204", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550205");
        byte[] note = "a voice note".getBytes();

        assertTrue(new CSChat().sendAudio(peer.number, Transfers.file("note.m4a", note).getPath(), false));
        Intent done = Transfers.uploaded(host, s3, note);
        ChatReq got = peer.await(UserMessageType.E_CHAT_RQT).getChatReq();
        assertEquals(done.getStringExtra("chatid"), got.getChatId());
        assertEquals(done.getStringExtra("filekey"), got.getMessage());
        assertEquals(ChatType.E_AUDIO, got.getContentType());
    }
}

/*
 * Checks sending a photo. A 200 by 200 bitmap is compressed to JPEG at quality 90, written as
 * beach.jpg and sent to the peer. A progress event for the same chat id is awaited before the
 * upload result. The peer's image chat carries the file key, the original name and a thumbnail key
 * whose object exists in the stub S3 server. The host row's message then holds the file key.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.MediaContentType.ChatReq;
import com.calbelia.proto.MediaContentType.ChatType;
import com.calbelia.proto.UserProto.UserMessageType;
import com.calbelia.stubserver.S3Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChatSendPhotoTest {

    @Test
    public void photoAndThumbnailAreUploadedThenThePeerGetsTheFileKey() throws Exception {
        S3Server s3 = Transfers.s3();
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550200", "secret");
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550201");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File photo = Transfers.file("beach.jpg", jpeg.toByteArray());

        assertTrue(new CSChat().sendPhoto(peer.number, photo.getPath(), false));
        // The progress event is awaited first, and its chat id is later compared with the one from
        // the finished upload.
        Intent progress = host.await(CSEvents.CSCHAT_UPLOADPROGRESS);
        Intent done = Transfers.uploaded(host, s3, jpeg.toByteArray());
        String chatId = done.getStringExtra("chatid");
        String key = done.getStringExtra("filekey");
        assertEquals(chatId, progress.getStringExtra("chatid"));
        ChatReq got = peer.await(UserMessageType.E_CHAT_RQT).getChatReq();
        assertEquals(chatId, got.getChatId());
        assertEquals(key, got.getMessage());
        assertEquals(ChatType.E_IMAGE, got.getContentType());
        assertEquals("beach.jpg", got.getFileName());
        assertNotNull(s3.chatObject(got.getThumbnailKey()));
        assertEquals(key, SdkHost.chat(chatId, "message"));
    }
}

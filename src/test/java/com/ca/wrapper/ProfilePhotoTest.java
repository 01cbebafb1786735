package com.ca.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ca.Utils.CSEvents;
import com.calbelia.stubserver.S3Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {

    static String selfPictureKey() {
        Cursor self = CSDataProvider.getSelfProfileCursor();
        // Relies on a self profile row existing, which the awaited profile fetch writes.
        self.moveToFirst();
        String key = self.getString(self.getColumnIndexOrThrow("sProfilePicId"));
        self.close();
        return key;
    }

    @Test
    public void profilePictureIsUploadedAndItsKeyStoredThenDeleted() throws Exception {
        S3Server s3 = Transfers.s3();
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550214", "secret");
        byte[] picture = "a portrait".getBytes();
        CSClient client = new CSClient();

        client.setProfile("Alice", "busy", Transfers.file("me.jpg", picture).getPath());
        assertEquals("success", host.await(CSEvents.CSCLIENT_SETPROFILE_RESPONSE).getStringExtra("RESULT"));
        // A set is followed by a fetch of this user's profile; waiting for it means the row is
        // updated before the key is read.
        host.await(CSEvents.CSCLIENT_GETPROFILE_RESPONSE);
        String key = selfPictureKey();
        // The key is passed as the assertion message, so a failure shows which key was stored.
        assertTrue(key, key.startsWith("profileimage"));
        assertArrayEquals(picture, s3.pictureObject(key));

        // Deleting the photo reports through the same set-profile response event.
        client.deleteProfilePhoto();
        assertEquals("success", host.await(CSEvents.CSCLIENT_SETPROFILE_RESPONSE).getStringExtra("RESULT"));
        host.await(CSEvents.CSCLIENT_GETPROFILE_RESPONSE);
        // An empty key means no picture is stored.
        assertEquals("", selfPictureKey());
    }
}

package com.ca.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.Utils.CSEvents;
import com.calbelia.stubserver.S3Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupPhotoTest {

    @Test
    public void groupPictureIsUploadedAtCreationAndReplacedByAnUpdate() throws Exception {
        S3Server s3 = Transfers.s3();
        SdkHost host = new SdkHost();
        host.initialize();
        host.signUpAndLogin("+15550216", "secret");
        byte[] first = "the first group picture".getBytes();
        byte[] second = "the second group picture".getBytes();
        CSGroups groups = new CSGroups();

        groups.createGroup("Trip", "summer", Transfers.file("trip.jpg", first).getPath());
        String gid = host.await(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE).getStringExtra("groupid");
        // Creation is followed by a detail pull; waiting for it means the row holding the picture
        // key is written before it is read.
        host.await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
        String key = SdkHost.group(gid, "group_profile_pic");
        // The key is passed as the assertion message, so a failure shows which key was stored.
        assertTrue(key, key.startsWith("groupimage"));
        assertArrayEquals(first, s3.pictureObject(key));

        groups.updateGroupInfo("Trip", "autumn", Transfers.file("trip2.jpg", second).getPath(), gid);
        assertEquals("success", host.await(CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE).getStringExtra("RESULT"));
        // The update reuses the key from creation, so only the stored bytes change.
        assertEquals(key, SdkHost.group(gid, "group_profile_pic"));
        assertArrayEquals(second, s3.pictureObject(key));
    }
}

/*
 * Checks that with auto upload on, ending a recorded PSTN call uploads its recording with no
 * explicit upload request. The done broadcast names the call, and the local file's bytes equal the
 * object the S3 server holds under the reported key.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.stubserver.S3Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class RecordingAutoUploadTest {

    @Test
    public void withAutoUploadOnARecordedCallIsUploadedByItself() throws Exception {
        SdkHost host = new SdkHost();
        // This runs before the call, so the recording lands on mounted, writable storage and the
        // upload goes to the local S3 endpoint.
        S3Server s3 = Transfers.s3();
        String callId = PstnCallTest.answeredCall(host, "+15550305", CSConstants.CALLRECORD.RECORD);
        assertTrue(new CSCall().autoUploadAllRecordingsToServer(true));
        new CSCall().endPstnCall(PstnCallTest.NUMBER, callId);
        Intent done = host.await(CSEvents.CSCALL_UPLOADCALLRECORDFILEDONE);
        assertEquals(callId, done.getStringExtra("callid"));
        assertArrayEquals(Files.readAllBytes(Paths.get(done.getStringExtra("filepath"))), s3.chatObject(done.getStringExtra("filekey")));
    }
}

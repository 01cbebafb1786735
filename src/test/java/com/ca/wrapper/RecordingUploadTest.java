/*
 * Checks the manual upload of a finished recording. After the recorded call ends and its log is
 * updated, uploadRecordingToServer sends the file to the local S3 server. The log row's
 * is_rec_upload_pending flag later drops to 0.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.database.LiveDataStore;
import com.calbelia.stubserver.S3Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class RecordingUploadTest {

    @Test
    public void finishedRecordingIsUploadedAndItsNameSent() throws Exception {
        SdkHost host = new SdkHost();
        S3Server s3 = Transfers.s3();
        String callId = PstnCallTest.answeredCall(host, "+15550207", CSConstants.CALLRECORD.RECORD);
        new CSCall().endPstnCall(PstnCallTest.NUMBER, callId);
        // The upload is requested only after the call's log row is reported updated.
        host.await(CSEvents.CSCALL_CALLLOGUPDATED);
        assertTrue(new CSCall().uploadRecordingToServer(callId));
        Intent done = host.await(CSEvents.CSCALL_UPLOADCALLRECORDFILEDONE);
        assertEquals(callId, done.getStringExtra("callid"));
        assertArrayEquals(Files.readAllBytes(Paths.get(done.getStringExtra("filepath"))), s3.chatObject(done.getStringExtra("filekey")));
        // the server's reply (348) to the file name clears the pending upload
        for (int i = 0; i < 100 && pendingUpload(callId) != 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, pendingUpload(callId));
    }

    /**
     * Reads the pending flag from the call's log row. The row must exist, since moveToFirst's
     * result is not checked.
     */
    private static int pendingUpload(String callId) {
        Cursor row = LiveDataStore.queryCallLogByField("calllog_callid", callId);
        row.moveToFirst();
        int pending = row.getInt(row.getColumnIndexOrThrow("is_rec_upload_pending"));
        row.close();
        return pending;
    }
}

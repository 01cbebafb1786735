/*
 * Checks the recording controls on an answered PSTN call, and the call-log row left after a
 * recorded call ends. The call is answered with DONTRECORD, so pausing fails until recordCall has
 * started a recording. A cancelled recording must leave no raw file under the recordings
 * directory. A second recording is then kept through endPstnCall, and the row's recorded flag,
 * server key and file path are read only after the call-log update event.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Environment;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.config.ConnectConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {

    @Test
    public void recordingIsControlledAndTheFinishedOneIsMarkedInTheCallLog() throws Exception {
        SdkHost host = new SdkHost();
        String callId = PstnCallTest.answeredCall(host, "+15550206", CSConstants.CALLRECORD.DONTRECORD);
        CSCall call = new CSCall();
        // No recording is running yet, so there is nothing to pause and the call returns false.
        assertFalse(call.pauseCallRecording(callId));
        assertTrue(call.recordCall(callId));
        assertTrue(call.pauseCallRecording(callId));
        assertTrue(call.resumeCallRecording(callId));
        assertTrue(call.cancelCallRecording(callId));
        String raw = ConnectConfig.recordingsDirectory + "/PSTN_" + PstnCallTest.NUMBER + "_" + callId;
        assertFalse(new File(Environment.getExternalStorageDirectory(), raw).exists());
        assertTrue(call.recordCall(callId));
        call.endPstnCall(PstnCallTest.NUMBER, callId);
        // The row is read only after this event, so it already holds the end-of-call update.
        host.await(CSEvents.CSCALL_CALLLOGUPDATED);
        Cursor row = PstnCallTest.logRow(callId);
        assertEquals(1, row.getInt(row.getColumnIndexOrThrow("is_call_recorded")));
        assertEquals("PSTN_" + PstnCallTest.NUMBER + "_" + callId + ".wav", row.getString(row.getColumnIndexOrThrow("recording_key_for_server")));
        assertTrue(new File(row.getString(row.getColumnIndexOrThrow("recording_filepath"))).isFile());
        row.close();
    }
}

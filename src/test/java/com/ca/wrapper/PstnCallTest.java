package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.config.CallEvents;
import com.calbelia.database.LiveDataStore;
import com.calbelia.messaging.CoreManager;
import com.calbelia.services.CACommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PstnCallTest {
    /**
     * The number dialled in every gateway test, and the destination later checked in the log and
     * hold request.
     */
    static final String NUMBER = "+15550299";

    /** Logs in, dials NUMBER through the gateway stand-in and waits until the call is answered; returns its id. */
    static String answeredCall(SdkHost host, String me, CSConstants.CALLRECORD record) throws Exception {
        // Grants audio, phone-state and storage permissions before dialling, whatever the record
        // mode.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reports external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.initialize();
        host.signUpAndLogin(me, "secret");
        String callId = new CSCall().startPstnCall(NUMBER, record);
        // The call has to go through ringing, then session in progress, then answered, awaited in
        // that order.
        assertEquals(callId, host.await(CSEvents.CSCALL_RINGING).getStringExtra("callid"));
        assertEquals(callId, host.await(CSEvents.CSCALL_SESSION_IN_PROGRESS).getStringExtra("callid"));
        assertEquals(callId, host.await(CSEvents.CSCALL_CALLANSWERED).getStringExtra("callid"));
        return callId;
    }

    static Cursor logRow(String callId) {
        // Requires exactly one log row for the call id before moving to it; the caller closes the
        // cursor.
        Cursor row = LiveDataStore.queryCallLogByField("calllog_callid", callId);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        return row;
    }

    @Test
    public void dialledCallRingsAndIsAnsweredWithTheGatewaySdp() throws Exception {
        SdkHost host = new SdkHost();
        String callId = answeredCall(host, "+15550202", CSConstants.CALLRECORD.DONTRECORD);
        // the stand-in peer connection reports media once the gateway's description is set
        assertEquals(callId, host.await(CSEvents.CSCALL_MEDIACONNECTED).getStringExtra("callid"));
        // A live gateway call has type "pstn"; after the call ends, the end test expects
        // "unknown".
        assertEquals("pstn", CoreManager.getCallType(callId));
        Cursor row = logRow(callId);
        assertEquals("OUTGOING PSTN CALL", row.getString(row.getColumnIndexOrThrow("calllog_dir")));
        assertEquals(NUMBER, row.getString(row.getColumnIndexOrThrow("calllog_number")));
        row.close();

        // an answer for another call leaves this one alone
        LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcastSync(new Intent(CallEvents.callAnswerRequestSuccess).putExtra("CallId", "other-call")
                .putExtra("DstMobNu", NUMBER).putExtra("Sdp", Calls.sdp(false)));
        // Zero unawaited answered events means the answer for "other-call" was not taken for this
        // call.
        assertEquals(0, host.unawaited(CSEvents.CSCALL_CALLANSWERED));
    }
}

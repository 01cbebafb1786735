/*
 * Checks that a PSTN call ended from the server side is handled. After an answered call runs for
 * over a second, the server's endPstnCall ends it. The SDK then broadcasts call ended and a call
 * log update, and the stored log row holds a duration of at least one second.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PstnRemoteEndTest {

    @Test
    public void callHungUpAtTheGatewayEndsAndWritesItsDuration() throws Exception {
        SdkHost host = new SdkHost();
        String callId = PstnCallTest.answeredCall(host, "+15550204", CSConstants.CALLRECORD.DONTRECORD);
        // Sleeping just over a second lets the stored duration reach at least 1 for the check
        // below.
        Thread.sleep(1100);
        assertTrue(host.server.endPstnCall("+15550204"));
        Intent ended = host.await(CSEvents.CSCALL_CALLENDED);
        assertEquals(callId, ended.getStringExtra("callid"));
        assertEquals(PstnCallTest.NUMBER, ended.getStringExtra("srcnumber"));
        host.await(CSEvents.CSCALL_CALLLOGUPDATED);
        Cursor row = PstnCallTest.logRow(callId);
        assertTrue(Integer.parseInt(row.getString(row.getColumnIndexOrThrow("calllog_duration"))) >= 1);
        row.close();
        // the gateway holds no call of the user's any more
        assertEquals(false, host.server.endPstnCall("+15550204"));
    }
}

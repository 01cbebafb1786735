/*
 * Checks that putting an answered PSTN call on hold is acknowledged. PstnCallTest.answeredCall
 * sets up a live call through SdkHost, and holdPstnCall sends the request. The test then waits for
 * the hold/unhold response broadcast and checks its fields.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PstnHoldTest {

    @Test
    public void holdIsAcknowledgedForTheCall() throws Exception {
        SdkHost host = new SdkHost();
        String callId = PstnCallTest.answeredCall(host, "+15550204", CSConstants.CALLRECORD.DONTRECORD);
        // The return value is checked on its own; the outcome arrives later as the broadcast
        // awaited next.
        assertTrue(new CSCall().holdPstnCall(callId, true));
        Intent held = host.await(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
        assertEquals("success", held.getStringExtra("RESULT"));
        assertEquals(callId, held.getStringExtra("callid"));
        assertEquals(PstnCallTest.NUMBER, held.getStringExtra("destnumber"));
        // The hold flag must come back true, so a reply for an unhold would fail here.
        assertTrue(held.getBooleanExtra("hold", false));
    }
}

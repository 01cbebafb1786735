/*
 * Sends the digits "12#" in an answered gateway call and expects one success response per digit,
 * in order, each carrying the call id and its digit.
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
public class PstnDtmfTest {

    @Test
    public void eachDigitIsAcknowledgedForTheCall() throws Exception {
        SdkHost host = new SdkHost();
        String callId = PstnCallTest.answeredCall(host, "+15550205", CSConstants.CALLRECORD.DONTRECORD);
        // Returns true once the digits are accepted; each acknowledgement arrives later as its own
        // event.
        assertTrue(new CSCall().sendDtmfInPstnCall(callId, "12#"));
        for (String digit : new String[] {"1", "2", "#"}) {
            Intent tone = host.await(CSEvents.CSCALL_SEND_DTMF_TONE_RESPONSE);
            assertEquals("success", tone.getStringExtra("RESULT"));
            assertEquals(callId, tone.getStringExtra("callid"));
            assertEquals(digit, tone.getStringExtra("digit"));
        }
    }
}

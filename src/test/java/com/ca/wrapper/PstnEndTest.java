/*
 * Ends an answered gateway call and checks that the call type goes back to unknown and the logged
 * duration is at least one second. A second device of the same user then asks to hold the ended
 * call and is refused with 403.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.messaging.CoreManager;
import com.calbelia.proto.StatusCodes.ReturnCode;
import com.calbelia.proto.UserProto.CallHoldUnholdRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PstnEndTest {

    @Test
    public void endingTheCallHangsUpAtTheGatewayAndWritesItsDuration() throws Exception {
        SdkHost host = new SdkHost();
        String callId = PstnCallTest.answeredCall(host, "+15550203", CSConstants.CALLRECORD.DONTRECORD);
        // Sleeps just over a second so that a duration counted in whole seconds reaches at least
        // 1.
        Thread.sleep(1100);
        new CSCall().endPstnCall(PstnCallTest.NUMBER, callId);
        // Waits for the log update before reading the row.
        host.await(CSEvents.CSCALL_CALLLOGUPDATED);
        assertEquals("unknown", CoreManager.getCallType(callId));
        Cursor row = PstnCallTest.logRow(callId);
        // The duration is stored as text, so it is parsed before the comparison.
        assertTrue(Integer.parseInt(row.getString(row.getColumnIndexOrThrow("calllog_duration"))) >= 1);
        row.close();
        // a second device of the same user finds the call gone at the gateway
        PeerClient device = PeerClient.signedUp(host.server.getPort(), "+15550203");
        device.send(UserMessageType.E_CALL_HOLD_UNHOLD_RQT, UserMessage.newBuilder().setCallHoldUnholdRequest(CallHoldUnholdRequest
                .newBuilder().setHeader(device.header()).setCallId(callId).setDestination(PstnCallTest.NUMBER).setHold(true)));
        assertEquals(ReturnCode.E_403_FORBIDDEN, device.await(UserMessageType.E_CALL_HOLD_UNHOLD_RSP).getHoldUnholdRes().getReturnCode());
    }
}

/*
 * Runs an outgoing voice call through offer, answer, media and hang-up, checking what each side
 * sees. It then starts a second call, ends it at once, and checks that it leaves nothing in the
 * call log.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.proto.CallMedia.CallType;
import com.calbelia.proto.MediaContentType.AvCallStartReq;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceCallOutTest {

    @Test
    public void offerAnswerMediaAndHangUpReachBothSides() throws Exception {
        SdkHost host = Calls.host();
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");

        String callId = new CSCall().startVoiceCall(peer.number, CSConstants.CALLRECORD.DONTRECORD);
        AvCallStartReq offer = peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT).getAvCallStartReq();
        assertEquals(callId, offer.getCallId());
        // The server stamps the offer with the sender's logged-in number, so this confirms the
        // host is signed in as Calls.ME.
        assertEquals(Calls.ME, offer.getHeader().getSourceNumber());
        assertEquals(CallType.E_VOICECALL, offer.getCallType());

        Calls.answer(peer, callId, CallType.E_VOICECALL);
        assertEquals(callId, host.await(CSEvents.CSCALL_CALLANSWERED).getStringExtra("callid"));
        assertEquals(callId, host.await(CSEvents.CSCALL_MEDIACONNECTED).getStringExtra("callid"));
        assertEquals("OUTGOING AUDIO CALL", Calls.logDirection(callId));

        new CSCall().endVoiceCall(peer.number, callId, 0, "UserTerminated");
        assertEquals(callId, peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT).getAvCallEndReq().getCallId());
        // The first call's end is confirmed on the host as a log update before the second call
        // begins.
        host.await(CSEvents.CSCALL_CALLLOGUPDATED);

        // hung up before the server has even confirmed it, a call gets no incoming row
        String unanswered = new CSCall().startVoiceCall(peer.number, CSConstants.CALLRECORD.DONTRECORD);
        new CSCall().endVoiceCall(peer.number, unanswered, 0, "UserTerminated");
        // Rows are looked up by call id alone, so the count covers every log entry of the second
        // call, not just incoming ones.
        Cursor rows = CSDataProvider.getCallLogCursorByFilter("calllog_callid", unanswered);
        assertEquals(0, rows.getCount());
        rows.close();
    }
}

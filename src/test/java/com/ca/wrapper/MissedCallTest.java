/*
 * A peer offers a voice call and ends it before the host answers. The call must then be logged as
 * missed and not be answerable, and a late answer ends with a reason saying the caller already
 * ended it. A second part feeds a call-info sync frame straight into the response handler and
 * checks that its times come out unchanged.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.config.CallEvents;
import com.calbelia.messaging.ResponseHandler;
import com.calbelia.proto.CallMedia.CallType;
import com.calbelia.proto.MediaContentType.CallInfoSyncReq;
import com.calbelia.proto.MediaContentType.CallStatus;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {

    @Test
    public void callEndedBeforeTheAnswerIsLoggedMissedAndCannotBeAnswered() throws Exception {
        SdkHost host = Calls.host();
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        Calls.offer(peer, "miss-1", CallType.E_VOICECALL);
        // The start response shows the host has taken the offer, so the end that follows ends an
        // unanswered call.
        peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RSP);
        Calls.end(peer, "miss-1", CallType.E_VOICECALL);
        assertEquals("miss-1", host.await(CSEvents.CSCALL_CALLENDED).getStringExtra("callid"));
        assertEquals("MISSED AUDIO CALL", Calls.logDirection("miss-1"));
        assertFalse(CSCall.isCallAnswerable("miss-1"));

        // Answering anyway does not connect; it raises a second call-ended event carrying the
        // reason below.
        new CSCall().answerVoiceCall(peer.number, "miss-1", CSConstants.CALLRECORD.DONTRECORD);
        assertEquals("useralreadyendedthecall", host.await(CSEvents.CSCALL_CALLENDED).getStringExtra("endReason"));

        // the server syncs a call missed on another device: its times are passed on as given
        host.listen(CallEvents.callInfoSyncRequest);
        // The frame is built in the server's wire layout and handed to the handler directly, with
        // no socket in between.
        byte[] frame = PeerClient.frame(UserMessageType.E_CALL_INFO_SYNC_RQT, UserMessage.newBuilder().setCallInfoSyncReq(CallInfoSyncReq.newBuilder()
                .setCallId("sync-1").setStatus(CallStatus.E_MISSED_CALL).setStartTime(1000).setAnswerTime(2000).setEndTime(9000)));
        new ResponseHandler().dispatchBytes(frame, frame.length);
        Intent synced = host.await(CallEvents.callInfoSyncRequest);
        assertEquals(9000, synced.getLongExtra("endtime", 0));
        // An answer time of 2000 is passed on even though the status is missed.
        assertEquals(2000, synced.getLongExtra("answertime", 0));
    }
}

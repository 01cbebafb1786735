/*
 * Checks that ringing sent for an incoming call reaches the caller as a 180 ringing request, and
 * that the host gets a success response. The test waits for the server's start response to the
 * peer's offer before sending ringing, so the call already exists on the server. The video ringing
 * carries the offer's call type. The later voice ringing for the same call id sets the
 * call-waiting flag.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.Utils.CSEvents;
import com.calbelia.proto.CallMedia.CallType;
import com.calbelia.proto.MediaContentType.RingingReq;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallRingingTest {

    @Test
    public void ringingReachesTheCallerAndIsConfirmed() throws Exception {
        SdkHost host = Calls.host();
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        Calls.offer(peer, "ring-1", CallType.E_VIDEOCALL);
        peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RSP);

        assertTrue(new CSCall().sendVideoCallRinging("ring-1", peer.number, false));
        RingingReq ringing = peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RQT).getRingingReq();
        assertEquals("ring-1", ringing.getCallId());
        assertEquals(CallType.E_VIDEOCALL, ringing.getCallType());
        assertEquals("success", host.await(CSEvents.CSCALL_AUDIOVIDEOCALLRINGING_RESPONSE).getStringExtra("RESULT"));

        assertTrue(new CSCall().sendVoiceCallRinging("ring-1", peer.number, true));
        assertTrue(peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RQT).getRingingReq().getCallWaiting());
    }
}

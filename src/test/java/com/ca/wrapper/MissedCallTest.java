package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.proto.CallMedia.CallType;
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
        peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RSP);
        Calls.end(peer, "miss-1", CallType.E_VOICECALL);
        assertEquals("miss-1", host.await(CSEvents.CSCALL_CALLENDED).getStringExtra("callid"));
        assertEquals("MISSED AUDIO CALL", Calls.logDirection("miss-1"));
        assertFalse(CSCall.isCallAnswerable("miss-1"));

        new CSCall().answerVoiceCall(peer.number, "miss-1", CSConstants.CALLRECORD.DONTRECORD);
        assertEquals("useralreadyendedthecall", host.await(CSEvents.CSCALL_CALLENDED).getStringExtra("endReason"));
    }
}

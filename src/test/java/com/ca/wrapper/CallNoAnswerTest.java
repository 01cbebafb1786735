/*
 * Starts a voice call that the peer never answers and moves the main looper's clock on by fifty
 * seconds. The host must then broadcast no-answer with the call id and send the peer an end
 * request with status 487 and reason NoAnswer.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.proto.MediaContentType.AvCallEndReq;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallNoAnswerTest {

    @Test
    public void unansweredCallEndsAfterFiftySeconds() throws Exception {
        SdkHost host = Calls.host();
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        String callId = new CSCall().startVoiceCall(peer.number, CSConstants.CALLRECORD.DONTRECORD);
        peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT);

        // Time moves on in two steps, 49 seconds and then 1, so anything due in the first 49
        // seconds runs before the last second; results are checked only after the full 50.
        ShadowLooper.idleMainLooper(49, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(callId, host.await(CSEvents.CSCALL_NOANSWER).getStringExtra("callid"));
        AvCallEndReq end = peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT).getAvCallEndReq();
        assertEquals(487, end.getEndStatus());
        assertEquals("NoAnswer", end.getEndReason());
    }
}

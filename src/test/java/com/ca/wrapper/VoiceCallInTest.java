/*
 * Checks an incoming voice call from the app's side. The SDK hands the ring to the receiver class
 * the app registered, and the call can be answered until it ends. The peer's hang-up reaches the
 * host both as a call-ended event and as a raw end broadcast carrying the reason.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.dao.CSExplicitEventReceivers;
import com.calbelia.proto.CallMedia.CallType;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceCallInTest {
    /** The app's receiver for incoming calls. */
    public static class Ring extends BroadcastReceiver {
        /**
         * Left empty because the test reads the Intent the SDK addresses to this class, not what
         * the receiver does with it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Test
    public void incomingCallRingsTheAppIsAnsweredAndEndsByThePeer() throws Exception {
        SdkHost host = Calls.host();
        // Ring's class name goes in as the second receiver argument, and the ring Intent's
        // component must later match it.
        new CSClient().registerExplicitEventReceivers(new CSExplicitEventReceivers("", Ring.class.getName(), "", "", ""));
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");

        Calls.offer(peer, "in-1", CallType.E_VOICECALL);
        Intent ring = host.awaitExplicit(CSExplicitEvents.CSCallReceiver);
        assertEquals(Ring.class.getName(), ring.getComponent().getClassName());
        assertEquals("in-1", ring.getStringExtra("callid"));
        assertEquals(peer.number, ring.getStringExtra("srcnumber"));
        assertTrue(CSCall.isCallAnswerable("in-1"));

        new CSCall().answerVoiceCall(peer.number, "in-1", CSConstants.CALLRECORD.DONTRECORD);
        host.await(CSEvents.CSCALL_MEDIACONNECTED);
        assertEquals("in-1", peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT).getAvCallAnswerReq().getCallId());

        // Listening starts before the peer's end goes out, so the end broadcast comes after the
        // listener is in place.
        host.listen("directAudioVideoCallEndReq");
        Calls.end(peer, "in-1", CallType.E_VOICECALL);
        assertEquals("in-1", host.await(CSEvents.CSCALL_CALLENDED).getStringExtra("callid"));
        assertEquals("UserTerminated", host.await("directAudioVideoCallEndReq").getStringExtra("endReason"));
        assertEquals("INCOMING AUDIO CALL", Calls.logDirection("in-1"));
        assertFalse(CSCall.isCallAnswerable("in-1"));
    }
}

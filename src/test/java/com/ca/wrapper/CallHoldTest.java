/*
 * Sets up a voice call with a scripted peer and checks hold in both directions. A local hold
 * reaches the peer as a hold request, and the peer's ack produces a hold broadcast marked as not
 * remote. A hold sent by the peer produces a broadcast marked remote, and the host acks it back to
 * the peer with the same call id.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.proto.CallMedia.CallType;
import com.calbelia.proto.UserProto.DirectAvCallHoldUnholdAckRequest;
import com.calbelia.proto.UserProto.DirectAvCallHoldUnholdRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallHoldTest {

    @Test
    public void holdGoesToThePeerAndEachSideAcksTheOther() throws Exception {
        SdkHost host = Calls.host();
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        // The returned call id is reused in every later message, so the peer and the host refer to
        // the same call.
        String callId = new CSCall().startVoiceCall(peer.number, CSConstants.CALLRECORD.DONTRECORD);
        peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT);
        Calls.answer(peer, callId, CallType.E_VOICECALL);
        // Hold is tried only after media has connected.
        host.await(CSEvents.CSCALL_MEDIACONNECTED);

        assertTrue(new CSCall().holdAVCall(peer.number, callId, true));
        assertTrue(peer.await(UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RQT).getCallHoldReq().getHold());
        // The ack is addressed to Calls.ME and repeats the call type, call id and hold flag of the
        // request it answers.
        peer.send(UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RQT, UserMessage.newBuilder().setDirectAvCallHoldUnholdAckRequest(
                DirectAvCallHoldUnholdAckRequest.newBuilder().setHeader(peer.header()).setDestination(Calls.ME)
                        .setCallType(CallType.E_VOICECALL).setCallId(callId).setHold(true)));
        Intent held = host.await(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
        assertTrue(held.getBooleanExtra("hold", false));
        // The default of true means a missing extra fails the assertion just as an extra set to
        // true does.
        assertFalse(held.getBooleanExtra("isremotehold", true));

        peer.send(UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_RQT, UserMessage.newBuilder().setDirectAvCallHoldUnholdRequest(
                DirectAvCallHoldUnholdRequest.newBuilder().setHeader(peer.header()).setDestination(Calls.ME)
                        .setCallType(CallType.E_VOICECALL).setCallId(callId).setHold(true)));
        // Here the default is false, so only an extra actually set to true passes.
        assertTrue(host.await(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE).getBooleanExtra("isremotehold", false));
        assertEquals(callId, peer.await(UserMessageType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_RQT).getCallHoldRes().getCallId());
    }
}

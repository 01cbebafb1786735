/*
 * Places an outgoing video call with VP9 preferred and checks that the offer reaching the peer is
 * a video call whose SDP lists VP9. The peer then answers and the host hangs up. The codec is
 * chosen before the call starts, and the offer that follows is where its effect is checked.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.proto.CallMedia.CallType;
import com.calbelia.proto.MediaContentType.AvCallStartReq;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCallOutTest {

    @Test
    public void videoOfferWithThePreferredCodecIsAnsweredAndHungUp() throws Exception {
        SdkHost host = Calls.host();
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        assertTrue(new CSCall().setPreferredVideoCodec(CSConstants.PreferredVideoCodec.VP9));

        CSSurfaceViewRenderer local = Calls.renderer(), remote = Calls.renderer();
        String callId = new CSCall().startVideoCall(peer.number, local, remote, (CSPercentFrameLayout) local.getParent(),
                (CSPercentFrameLayout) remote.getParent(), CSConstants.CALLRECORD.DONTRECORD);
        AvCallStartReq offer = peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT).getAvCallStartReq();
        assertEquals(CallType.E_VIDEOCALL, offer.getCallType());
        // VP9/90000 is the SDP rtpmap entry for VP9 at the 90 kHz video clock. The SDP itself is
        // the failure message, so a miss shows what was offered.
        assertTrue(offer.getSdp(), offer.getSdp().contains("VP9/90000"));

        Calls.answer(peer, callId, CallType.E_VIDEOCALL);
        assertEquals(callId, host.await(CSEvents.CSCALL_CALLANSWERED).getStringExtra("callid"));
        assertEquals("OUTGOING VIDEO CALL", Calls.logDirection(callId));

        new CSCall().endVideoCall(peer.number, callId, 0, "UserTerminated");
        // The peer gets this end only while the server still holds the call between the two
        // numbers.
        assertEquals(callId, peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT).getAvCallEndReq().getCallId());
        host.await(CSEvents.CSCALL_CALLLOGUPDATED);
    }
}

/*
 * Drives an incoming video call end to end between the SDK host and a second signed-up client. The
 * peer offers, the host answers with two renderers, and the peer hangs up. Each step waits on the
 * event or message that proves the step before it, so the checks on the answer SDP, the view
 * layout and the call log run in call order.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.proto.CallMedia.CallType;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCallInTest {

    @Test
    public void answeredVideoCallShowsTheLocalPreviewInTheCornerAndEndsByThePeer() throws Exception {
        SdkHost host = Calls.host();
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        Calls.offer(peer, "vin-1", CallType.E_VIDEOCALL);
        // The start reply means the server has recorded call vin-1, so the answer the host sends
        // next names a call the server knows.
        peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RSP);

        CSSurfaceViewRenderer local = Calls.renderer(), remote = Calls.renderer();
        new CSCall().answerVideoCall(peer.number, "vin-1", local, remote, (CSPercentFrameLayout) local.getParent(),
                (CSPercentFrameLayout) remote.getParent(), CSConstants.CALLRECORD.DONTRECORD);
        host.await(CSEvents.CSCALL_MEDIACONNECTED);
        assertTrue(peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT).getAvCallAnswerReq().getSdp().contains("m=video"));
        assertEquals(0.30f, ((CSPercentFrameLayout.LayoutParams) local.getLayoutParams()).getPercentLayoutInfo().widthPercent, 0);
        assertEquals(-1f, ((CSPercentFrameLayout.LayoutParams) remote.getLayoutParams()).getPercentLayoutInfo().widthPercent, 0);

        Calls.end(peer, "vin-1", CallType.E_VIDEOCALL);
        assertEquals("vin-1", host.await(CSEvents.CSCALL_CALLENDED).getStringExtra("callid"));
        assertEquals("INCOMING VIDEO CALL", Calls.logDirection("vin-1"));
    }
}

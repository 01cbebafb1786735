/*
 * Places a video call to a peer and lets the peer answer. Then checks that the speaker, mute and
 * camera controls reach the Android audio manager and VideoCall's static flags. The call is then
 * ended and a new one started, to show that the mute flags are reset for the next call.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.call.VideoCall;
import com.calbelia.proto.CallMedia.CallType;
import com.calbelia.proto.UserProto.UserMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {

    @Test
    public void speakerMuteAndCameraReachTheVideoCall() throws Exception {
        SdkHost host = Calls.host();
        PeerClient peer = PeerClient.signedUp(host.server.getPort(), "+15550101");
        CSSurfaceViewRenderer local = Calls.renderer(), remote = Calls.renderer();
        CSCall call = new CSCall();
        String callId = call.startVideoCall(peer.number, local, remote, (CSPercentFrameLayout) local.getParent(),
                (CSPercentFrameLayout) remote.getParent(), CSConstants.CALLRECORD.DONTRECORD);
        // The peer must see the start request before it can answer with this call id.
        peer.await(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT);
        Calls.answer(peer, callId, CallType.E_VIDEOCALL);
        // Waiting for media to connect means the call is live before any control is tried.
        host.await(CSEvents.CSCALL_MEDIACONNECTED);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Once the video call connects, the speakerphone is already on.
        assertTrue(audio.isSpeakerphoneOn());

        // Each control returns true for a known call id; toggleCamera on an unknown id returns
        // false, as checked below.
        assertTrue(call.enableSpeaker(callId, false));
        assertFalse(audio.isSpeakerphoneOn());
        assertTrue(call.muteAudio(callId, true));
        assertFalse(VideoCall.audioEnabled);
        assertTrue(call.muteVideo(callId, true));
        assertFalse(VideoCall.videoEnabled);
        assertTrue(call.toggleCamera(callId));
        assertFalse(call.toggleCamera("no-such-call"));

        // the next call starts with sound and picture on, so an unhold does not bring back this call's mute
        call.endVideoCall(peer.number, callId, 0, "UserTerminated");
        // Waits for the call log update, so the first call is finished before the second starts.
        host.await(CSEvents.CSCALL_CALLLOGUPDATED);
        call.startVideoCall(peer.number, local, remote, (CSPercentFrameLayout) local.getParent(),
                (CSPercentFrameLayout) remote.getParent(), CSConstants.CALLRECORD.DONTRECORD);
        // Both static flags are true again even though the last call left them false.
        assertTrue(VideoCall.audioEnabled && VideoCall.videoEnabled);
    }
}

/*
 * Shared helpers for the call tests: they set up a logged-in host, build the peer's call
 * signalling messages and read results back. Every message the peer sends is addressed to ME, the
 * number that host() signs up, so the host from host() is the one that receives them. offer,
 * answer and end take the same call id and type, and offer and answer carry an SDP from sdp()
 * whose video section follows the type. logDirection polls the call log, because the row may not
 * exist yet when it is first asked for.
 */
package com.ca.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;

import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.proto.CallMedia.CallType;
import com.calbelia.proto.UserProto.DirectAudioVideoCallAnswerRequest;
import com.calbelia.proto.UserProto.DirectAudioVideoCallEndRequest;
import com.calbelia.proto.UserProto.DirectAudioVideoCallStartRequest;
import com.calbelia.proto.UserProto.UserMessage;
import com.calbelia.proto.UserProto.UserMessageType;

import org.robolectric.RuntimeEnvironment;

/** The host's and the other device's parts in the call tests. */
final class Calls {
    /**
     * The host user's number. host() logs in as it, and offer, answer and end all send to it, so
     * changing it here keeps them in step.
     */
    static final String ME = "+15550100";

    /** A host whose user is logged in and has granted what calls need. */
    static SdkHost host() throws Exception {
        SdkHost host = new SdkHost();
        // Granted before initialize and login, so the permissions are already in place for
        // anything those steps or the later call code check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        host.initialize();
        host.signUpAndLogin(ME, "secret");
        return host;
    }

    /**
     * Builds a minimal SDP with one opus audio section, plus a VP8 video section only when video
     * is true. For example, sdp(false) has one m= line and sdp(true) has two. Each line ends in
     * CRLF, as SDP requires.
     */
    static String sdp(boolean video) {
        return "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\n"
                + (video ? "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 VP8/90000\r\n" : "");
    }

    /** The peer calls this host's user. */
    static void offer(PeerClient peer, String callId, CallType type) throws Exception {
        peer.send(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_START_RQT, UserMessage.newBuilder().setDirectAudioVideoCallStartRequest(
                DirectAudioVideoCallStartRequest.newBuilder().setHeader(peer.header()).setDestination(ME).setCallType(type)
                        .setCallId(callId).setSdp(sdp(type == CallType.E_VIDEOCALL)).setIsCall(true).setTimestamp(System.currentTimeMillis())));
    }

    /**
     * The peer accepts a call the host placed with this id. The SDP again follows the call type,
     * and the answer time is the current time.
     */
    static void answer(PeerClient peer, String callId, CallType type) throws Exception {
        peer.send(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RQT, UserMessage.newBuilder().setDirectAudioVideoCallAnswerRequest(
                DirectAudioVideoCallAnswerRequest.newBuilder().setHeader(peer.header()).setDestination(ME).setCallType(type)
                        .setCallId(callId).setSdp(sdp(type == CallType.E_VIDEOCALL)).setAnswerTime(System.currentTimeMillis())));
    }

    /**
     * The peer hangs up the call, with callback mode 0 and the text UserTerminated in the data
     * usage field.
     */
    static void end(PeerClient peer, String callId, CallType type) throws Exception {
        peer.send(UserMessageType.E_DIRECT_AUDIO_VIDEO_CALL_END_RQT, UserMessage.newBuilder().setDirectAudioVideoCallEndRequest(
                DirectAudioVideoCallEndRequest.newBuilder().setHeader(peer.header()).setDestination(ME).setCallType(type)
                        .setCallId(callId).setEndTime(System.currentTimeMillis()).setCallbackMode(0).setDataUsage("UserTerminated")));
    }

    /** A video view inside the layout that sizes it, as an app lays them out. */
    static CSSurfaceViewRenderer renderer() {
        CSPercentFrameLayout layout = new CSPercentFrameLayout(RuntimeEnvironment.getApplication());
        CSSurfaceViewRenderer view = new CSSurfaceViewRenderer(RuntimeEnvironment.getApplication());
        layout.addView(view, new CSPercentFrameLayout.LayoutParams(-1, -1));
        return view;
    }

    /** The call log's direction of the call, waiting a while for its row (null if none comes). */
    static String logDirection(String callId) throws InterruptedException {
        // Tries up to 100 times with a 50 ms sleep after each miss, so it gives up after about
        // five seconds and returns null.
        for (int i = 0; i < 100; i++) {
            Cursor c = CSDataProvider.getCallLogCursorByFilter("calllog_callid", callId);
            try {
                if (c.moveToNext()) {
                    return c.getString(c.getColumnIndexOrThrow("calllog_dir"));
                }
            } finally {
                // Closed in finally, so every poll releases its cursor, including the one whose
                // row is returned.
                c.close();
            }
            Thread.sleep(50);
        }
        return null;
    }
}

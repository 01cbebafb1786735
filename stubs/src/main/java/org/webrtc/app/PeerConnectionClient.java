// Stand-in for the AppRTC helper classes (org.webrtc.app) the SDK was built against; they are not a
// published artifact, so the registry cannot serve them. Written from the SDK's callers: only the
// members they use.
package org.webrtc.app;

import android.content.Context;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

/**
 * One call's peer connection, without media: it runs the signalling as a device would. An offer
 * or an answer (to a remote offer) is reported as a local description with an SDP built here,
 * followed by one host candidate on 127.0.0.1; remote candidates are taken before or after the
 * remote description; once both descriptions are set, ICE is reported connected. All events run
 * on the client's own thread, in the order the calls were made.
 */
public class PeerConnectionClient {

    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    /** Data channel settings; the callers always pass null (no data channel). */
    public static class DataChannelParameters {
    }

    /** The call's media settings. Only the media and codecs shape the SDP here. */
    public static class PeerConnectionParameters {
        final boolean videoCallEnabled;
        final String videoCodec;
        final String audioCodec;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, int audioStartBitrate,
                String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean saveInputAudioToFile,
                boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF, boolean enableRtcEventLog,
                boolean useLegacyAudioDevice, DataChannelParameters dataChannelParameters) {
            // Only these three arguments are kept; the AppRTC class keeps every argument as a
            // field, while this stub ignores the rest, so they shape nothing here.
            this.videoCallEnabled = videoCallEnabled;
            this.videoCodec = videoCodec;
            this.audioCodec = audioCodec;
        }
    }

    private final PeerConnectionParameters params;
    private final PeerConnectionEvents events;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "PeerConnectionClient");
        thread.setDaemon(true);
        return thread;
    });
    private final SecureRandom random = new SecureRandom();
    private final long sessionId = random.nextLong() & Long.MAX_VALUE;
    private final int port = 49152 + random.nextInt(16384);
    private final String iceUfrag = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);

    /** The file of the running recording, null when none runs. */
    private String recordingPath;

    // Touched only on the executor thread.
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private boolean iceConnected;

    public PeerConnectionClient(Context appContext, EglBase eglBase, PeerConnectionParameters params,
            PeerConnectionEvents events) {
        // appContext and eglBase are ignored; the AppRTC client keeps both for building its media
        // engine, which this stub does not have.
        this.params = params;
        this.events = events;
    }

    /** Nothing to build: there is no media engine. */
    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
    }

    /** Nothing to attach: the renderers and capturer get no media. */
    public void createPeerConnection(VideoSink localRender, VideoSink remoteSink, VideoCapturer videoCapturer,
            AppRTCClient.SignalingParameters signalingParameters) {
    }

    public void createOffer() {
        run(() -> describeLocal(SessionDescription.Type.OFFER, params.videoCallEnabled));
    }

    /** Answers the remote offer; without one there is nothing to answer and nothing is reported. */
    public void createAnswer() {
        run(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                return;
            }
            boolean video = params.videoCallEnabled && remoteDescription.description.contains("m=video");
            describeLocal(SessionDescription.Type.ANSWER, video);
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        run(() -> {
            remoteDescription = sdp;
            reportConnectedOnce();
        });
    }

    /** Kept as given, before or after the remote description; with no media there is nothing to probe. */
    public void addRemoteIceCandidate(IceCandidate candidate) {
        run(() -> remoteCandidates.add(candidate));
    }

    /** No microphone track to mute. */
    public void setAudioEnabled(boolean enable) {
    }

    /** No camera track to switch on or off. */
    public void setVideoEnabled(boolean enable) {
    }

    /** No camera track to switch on or off. */
    public void setVideoEnabled1(boolean enable) {
    }

    /** No camera to switch. */
    public void switchCamera() {
    }

    /** Creates the raw recording file; no audio is captured, so it stays empty. */
    public void startRecording(String filePath, String callId, String serverFileName) {
        recordingPath = filePath;
        try {
            new java.io.File(filePath).createNewFile();
        } catch (java.io.IOException e) {
            recordingPath = null;
        }
    }

    /** No audio is captured, so nothing is written. */
    public void stopRecording(String callId) {
        recordingPath = null;
    }

    /** Pause (0) and resume (1) change nothing in an empty file; cancel (2) deletes it. */
    public void resumePauseCancleRecording(int action, String callId) {
        if (action == 2 && recordingPath != null) {
            new java.io.File(recordingPath).delete();
            recordingPath = null;
        }
    }

    /** Reports the connection closed; later calls are ignored. */
    public void close(String callId, boolean userTerminated) {
        run(events::onPeerConnectionClosed);
        executor.shutdown();
    }

    private void run(Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException closed) {
            // closed: a closed connection takes no more calls
        }
    }

    private void describeLocal(SessionDescription.Type type, boolean video) {
        localDescription = new SessionDescription(type, buildSdp(type, video));
        events.onLocalDescription(localDescription);
        events.onIceCandidate(new IceCandidate("audio", 0, hostCandidate()));
        reportConnectedOnce();
    }

    private void reportConnectedOnce() {
        if (!iceConnected && localDescription != null && remoteDescription != null) {
            iceConnected = true;
            events.onIceConnected();
        }
    }

    private String hostCandidate() {
        return "candidate:" + (sessionId % 1000000000L) + " 1 udp 2122260223 127.0.0.1 " + port + " typ host";
    }

    private String buildSdp(SessionDescription.Type type, boolean video) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        sdp.append(video ? "a=group:BUNDLE audio video\r\n" : "a=group:BUNDLE audio\r\n");
        sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
        sdp.append("a=setup:").append(type == SessionDescription.Type.OFFER ? "actpass" : "active").append("\r\n");
        String[] audio = audioCodec(params.audioCodec);
        appendMedia(sdp, "audio", audio[0], audio[1]);
        if (audio.length > 2) {
            sdp.append("a=fmtp:").append(audio[0]).append(' ').append(audio[2]).append("\r\n");
        }
        if (video) {
            String[] codec = videoCodec(params.videoCodec);
            appendMedia(sdp, "video", codec[0], codec[1]);
        }
        return sdp.toString();
    }

    private void appendMedia(StringBuilder sdp, String mid, String payloadType, String rtpmap) {
        sdp.append("m=").append(mid).append(' ').append(port).append(" UDP/TLS/RTP/SAVPF ").append(payloadType).append("\r\n");
        sdp.append("c=IN IP4 127.0.0.1\r\n");
        sdp.append("a=mid:").append(mid).append("\r\n");
        sdp.append("a=").append(hostCandidate()).append("\r\n");
        sdp.append("a=sendrecv\r\n");
        sdp.append("a=rtcp-mux\r\n");
        sdp.append("a=rtpmap:").append(payloadType).append(' ').append(rtpmap).append("\r\n");
    }

    /** Payload type, rtpmap and (if any) fmtp of the asked-for audio codec; PCMU when it is unknown. */
    private static String[] audioCodec(String name) {
        switch (name == null ? "" : name.toUpperCase()) {
            case "OPUS":
                return new String[] {"111", "opus/48000/2", "minptime=10;useinbandfec=1"};
            case "ISAC":
                return new String[] {"103", "ISAC/16000"};
            case "G729":
                return new String[] {"18", "G729/8000"};
            default:
                return new String[] {"0", "PCMU/8000"};
        }
    }

    /** Payload type and rtpmap of the asked-for video codec; VP8 when it is unknown. */
    private static String[] videoCodec(String name) {
        switch (name == null ? "" : name.toUpperCase()) {
            case "VP9":
                return new String[] {"98", "VP9/90000"};
            case "H264":
                return new String[] {"100", "H264/90000"};
            default:
                return new String[] {"96", "VP8/90000"};
        }
    }
}

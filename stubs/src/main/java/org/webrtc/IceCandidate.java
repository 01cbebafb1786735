// Stand-in for Google WebRTC for Android (org.webrtc), which the registry does not serve and whose
// native media cannot run here. Written from the SDK's callers: only the members they use.
package org.webrtc;

/** A plain data holder for one ICE candidate line. */
public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;
    public final String serverUrl;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
        this.serverUrl = "";
    }

    /**
     * "sdpMid:sdpMLineIndex:sdp:serverUrl". The callers split this on ':' and read piece 0 as the
     * mid, piece 1 as the line index and piece 4 as the server url (the sdp itself is
     * "candidate:..." and so fills pieces 2 and 3).
     */
    @Override
    public String toString() {
        return sdpMid + ":" + sdpMLineIndex + ":" + sdp + ":" + serverUrl;
    }
}

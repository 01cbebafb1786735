// Stand-in for the AppRTC helper classes (org.webrtc.app) the SDK was built against; they are not a
// published artifact, so the registry cannot serve them. Written from the SDK's callers: only the
// members they use.
package org.webrtc.app;

public interface AppRTCClient {
    /** Room signalling parameters; the callers always pass null. */
    class SignalingParameters {
    }
}

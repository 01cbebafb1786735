// Stand-in for Google WebRTC for Android (org.webrtc), which the registry does not serve and whose
// native media cannot run here. Written from the SDK's callers: only the members they use.
package org.webrtc;

/** Lists the (old API) cameras. There is no camera here, so it lists none and builds no capturer. */
public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        // Real WebRTC returns the names of the device's cameras.
        return new String[0];
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return null;
    }
}

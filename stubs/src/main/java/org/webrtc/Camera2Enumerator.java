// Stand-in for Google WebRTC for Android (org.webrtc), which the registry does not serve and whose
// native media cannot run here. Written from the SDK's callers: only the members they use.
package org.webrtc;

import android.content.Context;

/** Lists the (Camera2 API) cameras. There is no camera here, so it lists none and builds no capturer. */
public class Camera2Enumerator implements CameraEnumerator {
    public Camera2Enumerator(Context context) {
    }

    @Override
    public String[] getDeviceNames() {
        // Real WebRTC returns the device's Camera2 camera ids.
        return new String[0];
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return null;
    }
}

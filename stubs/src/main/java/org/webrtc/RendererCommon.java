// Stand-in for Google WebRTC for Android (org.webrtc), which the registry does not serve and whose
// native media cannot run here. Written from the SDK's callers: only the members they use.
package org.webrtc;

public class RendererCommon {
    /** How a frame is fitted into the view. */
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    /** Renderer event listener; the callers always pass null. */
    public interface RendererEvents {
    }
}

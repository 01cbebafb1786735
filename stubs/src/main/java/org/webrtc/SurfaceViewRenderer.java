// Stand-in for Google WebRTC for Android (org.webrtc), which the registry does not serve and whose
// native media cannot run here. Written from the SDK's callers: only the members they use.
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The video view: an Android SurfaceView that is a video sink and renders nothing, so scaling and
 * mirroring have nothing to act on.
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    /**
     * Real WebRTC starts its EGL render thread here; this does nothing.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setScalingType(RendererCommon.ScalingType matchOrientation, RendererCommon.ScalingType mismatchOrientation) {
    }

    public void setMirror(boolean mirror) {
    }

    public void release() {
    }
}

// Stand-in for the AppRTC helper classes (org.webrtc.app) the SDK was built against; they are not a
// published artifact, so the registry cannot serve them. Written from the SDK's callers: only the
// members they use.
package org.webrtc.app;

public class PercentLayoutHelper {
    /**
     * A view's size and place as fractions of its parent (0.30f is 30%). -1 means "not set": the
     * layout then keeps the view's own size or margin.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float topMarginPercent = -1f;
        public float leftMarginPercent = -1f;
    }
}

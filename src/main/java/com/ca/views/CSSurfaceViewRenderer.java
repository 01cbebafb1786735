package com.ca.views;

import android.content.Context;

import org.webrtc.SurfaceViewRenderer;

/**
 * The SDK's video view: a WebRTC SurfaceViewRenderer that the call classes use as the local or
 * remote video sink. It is placed inside a CSPercentFrameLayout, which sizes it.
 */
public class CSSurfaceViewRenderer extends SurfaceViewRenderer {
    /**
     * Only the Context constructor is declared, so the view is created in code, not inflated from
     * layout XML.
     */
    public CSSurfaceViewRenderer(Context context) {
        super(context);
    }
}

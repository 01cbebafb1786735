// Stand-in for Google WebRTC for Android (org.webrtc), which the registry does not serve and whose
// native media cannot run here. Written from the SDK's callers: only the members they use.
package org.webrtc;

/** Only the element type of the stats callback's array; no stats are gathered here. */
public class StatsReport {
}

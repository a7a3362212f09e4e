// Stand-in for the repackaged Nexage SourceKit (o7.org.nexage): the VAST linear tracking events,
// named as in the VAST <Tracking event="..."> attribute.
package o7.org.nexage.sourcekit.vast.model;

public enum TRACKING_EVENTS_TYPE {
    creativeView, start, midpoint, firstQuartile, thirdQuartile, complete, mute, unmute, pause, rewind,
    resume, fullscreen, exitFullscreen, expand, collapse, acceptInvitation, close, skip
}

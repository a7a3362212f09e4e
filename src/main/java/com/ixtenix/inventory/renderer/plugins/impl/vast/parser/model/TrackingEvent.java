package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

/**
 * VAST tracking events, by the name of the Tracking element's event attribute.
 */
public enum TrackingEvent {
    CREATIVE_VIEW("creativeView"),
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MIDPOINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete"),
    MUTE("mute"),
    UNMUTE("unmute"),
    PAUSE("pause"),
    RESUME("resume"),
    REWIND("rewind"),
    FULLSCREEN("fullscreen"),
    EXIT_FULLSCREEN("exitFullscreen"),
    CLOSE("close"),
    CLOSE_LINEAR("closeLinear"),
    SKIP("skip"),
    PROGRESS("progress");

    public final String value;

    TrackingEvent(String value) {
        this.value = value;
    }

    /** The event of that name, or null for a name that VAST does not define. */
    public static TrackingEvent getTrackingEventForValue(String value) {
        for (TrackingEvent event : values()) {
            if (event.value.equals(value)) return event;
        }
        return null;
    }
}

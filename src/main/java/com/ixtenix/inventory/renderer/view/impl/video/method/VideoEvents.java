/*
 * Names video playback events by fixed strings and maps a string back to its constant through a
 * table filled once when the enum loads; getEventFromName falls back to UNDEFINED for any name not
 * in the table, null included.
 */
package com.ixtenix.inventory.renderer.view.impl.video.method;

import java.util.HashMap;
import java.util.Map;

public enum VideoEvents {

    VIDEO_VIEW_ON_TOP("videoViewOnTopOfViewStack"),
    VIDEO_PRELOADED("videoPreloaded"),
    VIDEO_STARTED("videoStarted"),
    VIDEO_FIRST_QUARTILE("videoFirstQuartile"),
    VIDEO_MIDPOINT("videoMidpoint"),
    VIDEO_THIRD_QUARTILE("videoThirdQuartile"),
    VIDEO_COMPLETED("videoCompleted"),
    VIDEO_PAUSED("videoPaused"),
    VIDEO_RESUMED("videoResumed"),
    VIDEO_CLICKED("videoClicked"),
    VIDEO_SHOWN("videoShown"),
    VIDEO_CLOSED("videoClosed"),
    VIDEO_MUTED("videoMuted"),
    VIDEO_UNMUTED("videoUnmuted"),
    VIDEO_REPLAYED("videoReplayed"),
    VIDEO_ERROR("videoError"),
    UNDEFINED("undefined");

    public final String eventName;

    /**
     * Every eventName is distinct, so no constant overwrites another's entry.
     */
    private static final Map<String, VideoEvents> videoEventNameMap = new HashMap<>();

    static {
        VideoEvents[] listOfEvents = VideoEvents.values();
        for (VideoEvents event : listOfEvents) {
            videoEventNameMap.put(event.eventName, event);
        }
    }

    VideoEvents(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Matching is exact and case-sensitive: "videoStarted" yields VIDEO_STARTED, while
     * "videostarted" yields UNDEFINED.
     */
    public static VideoEvents getEventFromName(String eventName) {
        VideoEvents event = videoEventNameMap.get(eventName);

        return event != null ? event : UNDEFINED;
    }

}

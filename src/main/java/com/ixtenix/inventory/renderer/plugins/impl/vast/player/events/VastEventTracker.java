/*
 * Turns video-player and end-card callbacks into HTTP GET pings on the tracking URLs held by the
 * VAST media config. Each callback picks a URL list and hands it to fireTrackers. The list comes
 * from the media's tracking-event map, from the companion's tracking-event map, or from a
 * dedicated list such as click, error or impression URLs. fireTrackers submits one task per URL to
 * the shared executor. The map lookups fall back to an empty list when data is absent, so nothing
 * is requested for that event.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.player.events;

import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.TrackingEvent;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastCompanion;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.picker.VastMediaConfig;
import com.ixtenix.inventory.renderer.plugins.utils.AsyncRunnableExecutor;
import com.ixtenix.inventory.renderer.plugins.utils.SimpleHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VastEventTracker implements VideoEventTracker, EndCardEventTracker {
    private final Logger log = LoggerFactory.getLogger("O7InvRen");

    private VastMediaConfig mediaConfig;
    private AsyncRunnableExecutor asyncRunnableExecutor;

    public VastEventTracker(VastMediaConfig vastMediaConfig, AsyncRunnableExecutor asyncRunnableExecutor) {
        this.mediaConfig = vastMediaConfig;
        this.asyncRunnableExecutor = asyncRunnableExecutor;
    }

    /**
     * A null or empty list is logged and returns without using the executor. Otherwise each URL
     * gets its own task, so three URLs mean three separate GET requests. An IOException in one
     * task is caught inside that task and does not affect the others.
     */
    private void fireTrackers(List<String> trackerList) {
        if(trackerList == null || trackerList.isEmpty()) {
            log.debug("No trackers (null/empty)");
            return;
        }

        for (final String trackerUrl : trackerList) {
            asyncRunnableExecutor.executeRunnableAsync(() -> {
                try {
                    log.debug("Fired tracker = {}", trackerUrl);
                    SimpleHttpClient.makeGetRequest(trackerUrl);
                } catch(IOException e) {
                    log.debug("Error firing url = {}", trackerUrl);
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Returns the companion's URL list for the event, or a fresh empty list when the config,
     * companion, map or map entry is null. When an entry exists, the map's own list is returned
     * rather than a copy.
     */
    private List<String> getCompanionTrackingEvent(TrackingEvent trackingEvent) {
        List<String> trackingEventList = new ArrayList<>();

        VastCompanion vastCompanion;
        if(mediaConfig != null) {
            vastCompanion = mediaConfig.getCompanion();
            if(vastCompanion != null) {
                Map<TrackingEvent, List<String>> trackingEvents = vastCompanion.getTrackingEventUrls();
                if(trackingEvents != null) {
                    List<String> trackerList = trackingEvents.get(trackingEvent);
                    if(trackerList != null) {
                        trackingEventList = trackerList;
                    }
                }
            }
        }
        return trackingEventList;
    }

    /**
     * Same fallback chain as the companion lookup, but it reads the media-level tracking map: a
     * null config, map or entry yields a new empty list.
     */
    private List<String> getMediaTrackingEvent(TrackingEvent trackingEvent) {
        List<String> trackingEventList = new ArrayList<>();

        if(mediaConfig != null) {
            Map<TrackingEvent, List<String>> trackingEvents = mediaConfig.getTrackingEventMap();
            if(trackingEvents != null) {
                List<String> trackerList = trackingEvents.get(trackingEvent);
                if(trackerList != null) {
                    trackingEventList = trackerList;
                }
            }
        }

        return trackingEventList;
    }

    /**
     * End-card clicks use the companion's dedicated click-tracking list instead of its
     * tracking-event map, and fire nothing without a config or companion.
     */
    @Override
    public void onEndCardClicked() {
        VastCompanion vastCompanion;
        if(mediaConfig != null) {
            vastCompanion = mediaConfig.getCompanion();
            if (vastCompanion != null) {
                List<String> clickTrackerList = vastCompanion.getCompanionClickTrackingUrls();
                fireTrackers(clickTrackerList);
            }
        }
    }

    @Override
    public void onEndCardClosed() {
        List<String> trackerList = getCompanionTrackingEvent(TrackingEvent.CLOSE);
        fireTrackers(trackerList);
    }

    /**
     * Fires the companion's start URLs first and then its creativeView URLs, as two separate
     * batches.
     */
    @Override
    public void onEndCardShown() {
        List<String> trackerList = getCompanionTrackingEvent(TrackingEvent.START);
        fireTrackers(trackerList);
        trackerList = getCompanionTrackingEvent(TrackingEvent.CREATIVE_VIEW);
        fireTrackers(trackerList);
    }

    @Override
    public void onVideoClicked() {
        // Video clicks read the media config's click-tracking list directly rather than going
        // through the tracking-event map.
        List<String> clickTrackerList = mediaConfig.getMediaClickTracking();
        fireTrackers(clickTrackerList);
    }

    @Override
    public void onVideoClosed() {
        List<String> trackerList = getMediaTrackingEvent(TrackingEvent.CLOSE);
        fireTrackers(trackerList);
    }

    @Override
    public void onVideoCompleted() {
        List<String> trackerList = getMediaTrackingEvent(TrackingEvent.COMPLETE);
        fireTrackers(trackerList);
    }

    @Override
    public void onVideoError() {
        // Error pings come from the config's error URL list, not from the tracking-event map.
        if(mediaConfig != null) {
            List<String> trackerList = mediaConfig.getErrorUrls();
            fireTrackers(trackerList);
        }
    }

    @Override
    public void onVideoFirstQuartile() {
        List<String> trackerList = getMediaTrackingEvent(TrackingEvent.FIRST_QUARTILE);
        fireTrackers(trackerList);
    }

    @Override
    public void onVideoMidpoint() {
        List<String> trackerList = getMediaTrackingEvent(TrackingEvent.MIDPOINT);
        fireTrackers(trackerList);
    }

    @Override
    public void onVideoMuted() {
        List<String> trackerList = getMediaTrackingEvent(TrackingEvent.MUTE);
        fireTrackers(trackerList);
    }

    @Override
    public void onVideoPaused() {
        List<String> trackerList = getMediaTrackingEvent(TrackingEvent.PAUSE);
        fireTrackers(trackerList);
    }

    @Override
    public void onVideoResumed() {
        List<String> trackerList = getMediaTrackingEvent(TrackingEvent.RESUME);
        fireTrackers(trackerList);
    }

    /**
     * Showing the video fires the impression URLs and then the media's fullscreen tracking URLs.
     */
    @Override
    public void onVideoShown() {
        List<String> impressionTrackerList = mediaConfig.getImpressionUrls();
        fireTrackers(impressionTrackerList);

        List<String> trackerList = getMediaTrackingEvent(TrackingEvent.FULLSCREEN);
        fireTrackers(trackerList);
    }

    /**
     * For the video, creativeView URLs are submitted before start URLs, the reverse of the
     * end-card order.
     */
    @Override
    public void onVideoStarted() {
        List<String> trackerList = getMediaTrackingEvent(TrackingEvent.CREATIVE_VIEW);
        fireTrackers(trackerList);

        trackerList = getMediaTrackingEvent(TrackingEvent.START);
        fireTrackers(trackerList);
    }

    @Override
    public void onVideoThirdQuartile() {
        List<String> trackerList = getMediaTrackingEvent(TrackingEvent.THIRD_QUARTILE);
        fireTrackers(trackerList);
    }
}

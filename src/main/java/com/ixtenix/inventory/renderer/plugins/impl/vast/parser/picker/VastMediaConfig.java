/*
 * Holds the chosen media file of a VAST response with the error, impression, click and tracking
 * URLs and the icon that go with it. It exposes the file's width and height as ints so
 * CreativeSizeComparator can order configs by fit to the screen. Every field except companion is
 * set once in the constructor. The lists and map are stored as passed, not copied, so the caller
 * and this object share them.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.picker;

import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.TrackingEvent;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastCompanion;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastIcon;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastMediaFile;

import java.util.List;
import java.util.Map;

/**
 * One playable choice from a VAST response: a media file with the trackers of its linear creative
 * and ad, and the companion picked for the end card.
 */
public class VastMediaConfig implements CreativeSizeElement {

    private final List<String> errorUrls;
    private final List<String> impressionUrls;
    private final VastIcon icon;
    private final int durationSeconds;
    private final VastMediaFile mediaFile;
    private final String mediaClickThrough;
    private final List<String> mediaClickTracking;
    private final Map<TrackingEvent, List<String>> trackingEventMap;
    /**
     * Not final, because the end-card companion is attached after construction through
     * setCompanion; it is null until then.
     */
    private VastCompanion companion;

    public VastMediaConfig(List<String> errorUrls, List<String> impressionUrls, VastIcon icon, int durationSeconds,
                           VastMediaFile mediaFile, String mediaClickThrough, List<String> mediaClickTracking,
                           Map<TrackingEvent, List<String>> trackingEventMap) {
        this.errorUrls = errorUrls;
        this.impressionUrls = impressionUrls;
        this.icon = icon;
        this.durationSeconds = durationSeconds;
        this.mediaFile = mediaFile;
        this.mediaClickThrough = mediaClickThrough;
        this.mediaClickTracking = mediaClickTracking;
        this.trackingEventMap = trackingEventMap;
    }

    /**
     * Blank, non-numeric or overflowing text, such as "640px" or "", gives 0 instead of throwing.
     * " 480 " gives 480 after the trim.
     */
    private static int parse(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public int getWidth() {
        // A missing media file or width counts as 0. With a 1920x1080 screen, a 0x0 file has
        // distance 1920 + 1080 = 3000, so it sorts behind any file with a nearer real size.
        return mediaFile == null || mediaFile.getWidth() == null ? 0 : parse(mediaFile.getWidth());
    }

    @Override
    public int getHeight() {
        return mediaFile == null || mediaFile.getHeight() == null ? 0 : parse(mediaFile.getHeight());
    }

    public List<String> getErrorUrls() {
        return errorUrls;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public VastIcon getIcon() {
        return icon;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public VastMediaFile getMediaFile() {
        return mediaFile;
    }

    public String getMediaClickThrough() {
        return mediaClickThrough;
    }

    public List<String> getMediaClickTracking() {
        return mediaClickTracking;
    }

    public Map<TrackingEvent, List<String>> getTrackingEventMap() {
        return trackingEventMap;
    }

    public VastCompanion getCompanion() {
        return companion;
    }

    public void setCompanion(VastCompanion companion) {
        this.companion = companion;
    }
}

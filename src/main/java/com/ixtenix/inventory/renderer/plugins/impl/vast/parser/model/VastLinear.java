/*
 * Builds the linear (video) part of a VAST creative from a DOM node. instantiateChildNodes reads
 * the duration, click URLs, media files, an icon and per-event tracking URLs, and passes container
 * elements to parseChildNodes so their nested entries can be parsed. init() creates the lists and
 * map before any child is handled, because those cases append to them.
 * appendDataFromOtherVastLinear later merges another linear's tracking, click-tracking and icon
 * data into this one.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public class VastLinear extends VastModel {

    private String duration;
    private String clickThroughUrl;
    private List<String> clickTrackingUrls;
    private List<VastMediaFile> mediaFiles;
    private Map<TrackingEvent, List<String>> trackingEventUrls;
    private VastIcon icon;


    VastLinear(Node node) {
        super(node);
    }

    @Override
    protected void init() {
        // super.init() runs first so the base setup is kept. The collections start empty, so a
        // linear with no such children still returns empty lists and an empty map rather than
        // null.
        super.init();

        clickTrackingUrls = new ArrayList<>();
        mediaFiles = new ArrayList<>();
        trackingEventUrls = new HashMap<>();
    }

    @Override
    void mapAttributeNodeValueToObjectValue(String key, String value) {
        // no attributes for this node type
    }

    @Override
    void instantiateChildNodes(String nodeName, Node node) {

        switch(nodeName) {
            case "Duration":
                duration = getNodeValue(node);
                break;
            case "ClickThrough":
                clickThroughUrl = getNodeValue(node);
                break;
            case "ClickTracking":
                // ClickTracking elements with no value are dropped, so the list holds only
                // non-null URLs; duplicates are kept.
                final String url = getNodeValue(node);
                if (url != null) {
                    clickTrackingUrls.add(url);
                }
                break;
            case "MediaFile":
                mediaFiles.add(new VastMediaFile(node));
                break;
            case "Icon":
                // A later Icon element replaces an earlier one, so only the last icon is kept.
                icon = new VastIcon(node);
                break;
            case "Tracking":
                final VastTracking vastTracking = new VastTracking(node);
                // The first Tracking element for an event stores its own URL list in the map, and
                // later ones for the same event append to that stored list. For example, two start
                // trackers with one URL each leave one entry holding two URLs.
                final List<String> urls = trackingEventUrls.get(vastTracking.getEvent());
                if (urls != null) {
                    urls.addAll(vastTracking.getUrls());
                } else {
                    trackingEventUrls.put(vastTracking.getEvent(), vastTracking.getUrls());
                }
                break;
            // Container elements are not stored themselves; their node goes to parseChildNodes so
            // the nested MediaFile, ClickThrough, ClickTracking and Tracking elements can be
            // parsed.
            case "MediaFiles":
            case "VideoClicks":
            case "TrackingEvents":
                parseChildNodes(node);
                break;
            // other nodes are ignored
        }
    }

    public void appendDataFromOtherVastLinear(final VastLinear other) {
        appendTrackingMapListValues(other.getTrackingEventUrls(), trackingEventUrls);
        clickTrackingUrls.addAll(other.getClickTrackingUrls());

        // Only tracking and click-tracking data are merged; the duration, click-through URL and
        // media files stay those of this linear. An icon is merged only when both sides have one,
        // so if this linear has no icon, the other linear's icon is dropped.
        VastIcon otherIcon = other.getIcon();
        if (icon != null && otherIcon != null) {
            icon.appendDataFromOtherVastIcon(otherIcon);
        }
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    public String getDuration() {
        return duration;
    }

    public VastIcon getIcon() {
        return icon;
    }

    public List<VastMediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public Map<TrackingEvent, List<String>> getTrackingEventUrls() {
        return trackingEventUrls;
    }
}

package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * One Tracking element: the event it fires on and its URLs.
 */
public class VastTracking extends VastModel {

    private TrackingEvent event;
    private List<String> urls;


    VastTracking(Node node) {
        super(node);
    }

    @Override
    protected void init() {
        super.init();

        urls = new ArrayList<>();
    }

    @Override
    void mapAttributeNodeValueToObjectValue(String key, String value) {
        // Only the event attribute is read as the event name.
        if ("event".equals(key)) {
            event = TrackingEvent.getTrackingEventForValue(value);
        }
    }

    @Override
    void instantiateChildNodes(String nodeName, Node node) {
        // Tracking does not have child nodes but URL as text on element
        final String url = node.getTextContent();
        // Null text is skipped, so the list never holds null.
        if (url != null) {
            urls.add(url);
        }
    }

    public TrackingEvent getEvent() {
        return event;
    }

    public List<String> getUrls() {
        return urls;
    }
}

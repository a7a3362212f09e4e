/*
 * Builds a NonLinear creative from a DOM node, keeping a static resource, an HTML resource, one
 * click-through URL and a list of click-tracking URLs. init() creates the tracking list before
 * children are handled because instantiateChildNodes appends to it. appendDataFromOtherNonLinear
 * merges only those tracking URLs from another instance.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class VastNonLinear extends VastModel {

    private String staticResource;
    private String htmlResource;
    private String nonLinearClickThroughUrl;
    private List<String> nonLinearClickTrackingUrls;


    VastNonLinear(Node node) {
        super(node);
    }

    @Override
    protected void init() {
        super.init();

        nonLinearClickTrackingUrls = new ArrayList<>();
    }

    @Override
    void mapAttributeNodeValueToObjectValue(String key, String value) {
        // no attributes for this node type
    }

    @Override
    void instantiateChildNodes(String nodeName, Node node) {
        // The resource and click-through cases overwrite, so when an element repeats, the last one
        // wins. Click-tracking entries accumulate instead, and null values are skipped.
        switch(nodeName) {
            case "StaticResource":
                staticResource = getNodeValue(node);
                break;
            case "HTMLResource":
                htmlResource = getNodeValue(node);
                break;
            case "NonLinearClickThrough":
                nonLinearClickThroughUrl = getNodeValue(node);
                break;
            case "NonLinearClickTracking":
                final String nonLinearClickTrackingUrl = getNodeValue(node);
                if (nonLinearClickTrackingUrl != null) {
                    nonLinearClickTrackingUrls.add(nonLinearClickTrackingUrl);
                }
                break;
            // other nodes are ignored
        }
    }

    /**
     * Only the click-tracking URLs are appended, duplicates included; the resources and the
     * click-through URL stay those of this instance.
     */
    public void appendDataFromOtherNonLinear(final VastNonLinear other) {
        nonLinearClickTrackingUrls.addAll(other.getNonLinearClickTrackingUrls());
    }

    public String getHtmlResource() {
        return htmlResource;
    }

    public String getNonLinearClickThroughUrl() {
        return nonLinearClickThroughUrl;
    }

    public List<String> getNonLinearClickTrackingUrls() {
        return nonLinearClickTrackingUrls;
    }

    public String getStaticResource() {
        return staticResource;
    }
}

/*
 * Models a VAST Companion element: size attributes, a static or HTML resource, a click-through
 * URL, and click and event tracking URLs. Children are read through instantiateChildNodes, which
 * recurses into TrackingEvents so that Tracking entries are grouped by event.
 * appendDataFromOtherVastCompanion merges another companion's tracking into this one and keeps
 * this companion's resources, size and click-through.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.picker.CreativeSizeElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

public class VastCompanion extends VastModel implements CreativeSizeElement {

    private String height; // optional
    private String width; // optional

    private String staticResource; // it is either/or HTML || Static
    private String htmlResource; // it is either/or HTML || Static

    private String companionClickThroughUrl;
    private List<String> companionClickTrackingUrls;

    /**
     * Holds one list per event; a second Tracking element for the same event adds to the existing
     * list.
     */
    private Map<TrackingEvent, List<String>> trackingEventUrls;

    VastCompanion(@NonNull Node node){
        super(node);
    }

    /**
     * Only the click tracking URLs and the event tracking URLs are merged; everything else stays
     * as parsed.
     */
    public void appendDataFromOtherVastCompanion(@NonNull VastCompanion inVastCompanion){

        companionClickTrackingUrls.addAll(inVastCompanion.getCompanionClickTrackingUrls());

        appendTrackingMapListValues(inVastCompanion.getTrackingEventUrls(), trackingEventUrls);
    }

    public String getCompanionClickThroughUrl() {
        return companionClickThroughUrl;
    }

    public List<String> getCompanionClickTrackingUrls() {
        return companionClickTrackingUrls;
    }

    /**
     * A missing or empty height attribute reads as 0, and "250" gives 250. A non-numeric value
     * throws NumberFormatException.
     */
    @Override
    public int getHeight() {

        String out = !TextUtils.isEmpty(height) ? height : "0";

        return Integer.parseInt(out);
    }

    public String getHtmlResource() {
        return htmlResource;
    }

    public String getStaticResource() {
        return staticResource;
    }

    public Map<TrackingEvent, List<String>> getTrackingEventUrls() {
        return trackingEventUrls;
    }

    @Override
    public int getWidth() {

        String out = !TextUtils.isEmpty(width) ? width : "0";

        return Integer.parseInt(out);
    }

    /**
     * instantiateChildNodes adds to these collections, so they must exist before any child node is
     * handled.
     */
    @Override
    protected void init() {
        super.init();
        companionClickTrackingUrls = new ArrayList<>();
        trackingEventUrls = new HashMap<>();
    }

    @Override
    void instantiateChildNodes(String nodeName, @NonNull Node node) {
        switch (nodeName){

            case "HTMLResource":
                htmlResource = getNodeValue(node);
                break;
            case "CompanionClickThrough":
                companionClickThroughUrl = getNodeValue(node);
                break;
            case "CompanionClickTracking":

                String companionClickTrackingUrl = getNodeValue(node);
                if(companionClickTrackingUrl != null)
                    companionClickTrackingUrls.add(companionClickTrackingUrl);

                break;
            // Recursing here sends each Tracking child back through this switch.
            case "TrackingEvents":
                parseChildNodes(node);
                break;
            case "StaticResource":
                staticResource = getNodeValue(node);
                break;
            case "Tracking":

                VastTracking trackingEvent = new VastTracking(node);

                // The first Tracking element for an event stores its URL list object directly, and
                // later ones for that event are appended to it. For example, two start trackers
                // with one URL each leave a two-URL list.
                List<String> trackingEventUrlList = trackingEventUrls.get(trackingEvent.getEvent());

                if(trackingEventUrlList != null){

                    trackingEventUrlList.addAll(trackingEvent.getUrls());
                }
                else{
                    trackingEventUrls.put(trackingEvent.getEvent(), trackingEvent.getUrls());
                }

                break;
        }
    }

    @Override
    void mapAttributeNodeValueToObjectValue(String attributeNodeName, String attributeNodeValue) {
        switch (attributeNodeName){

            case "width":
                width = attributeNodeValue;
                break;
            case "height":
                height = attributeNodeValue;
                break;
        }
    }
}

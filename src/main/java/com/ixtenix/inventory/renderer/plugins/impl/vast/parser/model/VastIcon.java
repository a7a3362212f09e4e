/*
 * Models a VAST Icon element. Attributes such as program, size, position, duration, offset,
 * apiFramework and pxratio are kept as raw attribute strings, without parsing. Children supply a
 * static or HTML resource, a click-through URL, and view and click tracking URLs.
 * appendDataFromOtherVastIcon merges only the tracking lists from another icon.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class VastIcon extends VastModel{

    private String program;
    private String width;
    private String height;

    private String xPosition;
    private String yPosition;

    private String duration;
    private String offset;

    private String apiFramework;
    private String pxRatio;

    private String staticResource; // it is either/or HTML || Static
    private String htmlResource; // it is either/or HTML || Static

    /**
     * Filled in document order from IconViewTracking children.
     */
    private List<String> iconViewTrackingUrls;
    private String iconClickThroughUrl;
    private List<String> iconClickTrackingUrls;

    VastIcon(@NonNull Node node){
        super(node);
    }

    /**
     * The other icon's view and click tracking URLs are appended after this icon's own, and every
     * other field keeps this icon's values.
     */
    public void appendDataFromOtherVastIcon(@NonNull VastIcon inVastIcon){

        iconViewTrackingUrls.addAll(inVastIcon.getIconViewTrackingUrls());

        iconClickTrackingUrls.addAll(inVastIcon.getIconClickTrackingUrls());
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Returned as the attribute text, or null when the attribute is absent; unlike VastCompanion,
     * no number conversion happens here.
     */
    public String getHeight() {
        return height;
    }

    public String getHtmlResource() {
        return htmlResource;
    }

    public String getIconClickThroughUrl() {
        return iconClickThroughUrl;
    }

    public List<String> getIconClickTrackingUrls() {
        return iconClickTrackingUrls;
    }

    public List<String> getIconViewTrackingUrls() {
        return iconViewTrackingUrls;
    }

    public String getOffset() {
        return offset;
    }

    public String getProgram() {
        return program;
    }

    public String getPxRatio() {
        return pxRatio;
    }

    public String getStaticResource() {
        return staticResource;
    }

    public String getWidth() {
        return width;
    }

    public String getxPosition() {
        return xPosition;
    }

    public String getyPosition() {
        return yPosition;
    }

    /**
     * Both tracking lists are created here because instantiateChildNodes appends to them.
     */
    @Override
    protected void init() {
        super.init();

        this.iconClickTrackingUrls = new ArrayList<>();
        this.iconViewTrackingUrls = new ArrayList<>();
    }

    @Override
    void instantiateChildNodes(String nodeName, Node node) {
        switch (nodeName){

            case "StaticResource":
                staticResource = getNodeValue(node);
                break;
            case "HTMLResource":
                htmlResource = getNodeValue(node);
                break;
            // IconClickThrough and IconClickTracking sit inside IconClicks, so recursing brings
            // them back to this switch.
            case "IconClicks":
                parseChildNodes(node);
                break;
            case "IconClickThrough":
                iconClickThroughUrl = getNodeValue(node);
                break;
            // The value is added just as getNodeValue returns it, while the click tracking case
            // below skips null.
            case "IconViewTracking":
                iconViewTrackingUrls.add(getNodeValue(node));
                break;
            case "IconClickTracking":

                String clickTrackingUrl = getNodeValue(node);
                if(clickTrackingUrl != null) iconClickTrackingUrls.add(clickTrackingUrl);

                break;
        }
    }

    @Override
    void mapAttributeNodeValueToObjectValue(String attributeNodeName, String attributeNodeValue) {
        // Attribute names match case-sensitively, so only the lowercase pxratio spelling sets
        // pxRatio. Unknown attributes are ignored.
        switch (attributeNodeName){

            case "program":
                program = attributeNodeValue;
                break;
            case "width":
                width = attributeNodeValue;
                break;
            case "height":
                height = attributeNodeValue;
                break;
            case "xPosition":
                xPosition = attributeNodeValue;
                break;
            case "yPosition":
                yPosition = attributeNodeValue;
                break;
            case "duration":
                duration = attributeNodeValue;
                break;
            case "offset":
                offset = attributeNodeValue;
                break;
            case "apiFramework":
                apiFramework = attributeNodeValue;
                break;
            case "pxratio":
                pxRatio = attributeNodeValue;
                break;
        }
    }
}

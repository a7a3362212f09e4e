/*
 * Holds one MediaFile element. mapAttributeNodeValueToObjectValue turns its attributes into string
 * fields, and the overridden parseChildNodes reads the media URL from the element's own value
 * instead of walking child elements.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

import org.w3c.dom.Node;

public class VastMediaFile extends VastModel {

    private String id;
    private String delivery;
    private String type;
    private String bitrate;
    private String width;
    private String height;
    private String url;


    VastMediaFile(Node node) {
        super(node);
    }

    @Override
    void mapAttributeNodeValueToObjectValue(String key, String value) {
        // Attributes not named here are ignored. Values are stored unparsed, so a bitrate like
        // "500" stays a string.
        switch(key) {
            case "id":
                id = value;
                break;
            case "delivery":
                delivery = value;
                break;
            case "type":
                type = value;
                break;
            case "bitrate":
                bitrate = value;
                break;
            case "width":
                width = value;
                break;
            case "height":
                height = value;
                break;
        }

    }

    /**
     * Overridden so that the element's value becomes url; no child elements are examined.
     */
    @Override
    void parseChildNodes(Node node) {
        url = getNodeValue(node);
    }

    @Override
    void instantiateChildNodes(String nodeName, Node node) {
        // no child nodes for this node type
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getDelivery() {
        return delivery;
    }

    /**
     * A missing height attribute is reported as "0" rather than null, and getWidth does the same
     * for width.
     */
    public String getHeight() {
        return height == null ? "0" : height;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width == null ? "0" : width;
    }
}

package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the VAST element models. The constructor runs init(), hands each attribute of the node to
 * mapAttributeNodeValueToObjectValue, then parseChildNodes(node), which hands each child (elements
 * and non-blank text) to instantiateChildNodes by its node name.
 */
public abstract class VastModel {

    VastModel(Node node) {
        init();
        NamedNodeMap attributes = node.getAttributes();
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                mapAttributeNodeValueToObjectValue(attribute.getNodeName(), attribute.getNodeValue());
            }
        }
        parseChildNodes(node);
    }

    protected void init() {
    }

    abstract void mapAttributeNodeValueToObjectValue(String key, String value);

    abstract void instantiateChildNodes(String nodeName, Node node);

    void parseChildNodes(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            short type = child.getNodeType();
            if (type == Node.ELEMENT_NODE
                    || (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) && !child.getNodeValue().trim().isEmpty()) {
                instantiateChildNodes(child.getNodeName(), child);
            }
        }
    }

    /** The node's text, trimmed (CDATA included); null when there is none. */
    static String getNodeValue(Node node) {
        String text = node.getTextContent();
        if (text == null) return null;
        text = text.trim();
        return text.isEmpty() ? null : text;
    }

    /** Adds each list of from to the list of the same event in to, or puts a copy of it there. */
    static void appendTrackingMapListValues(Map<TrackingEvent, List<String>> from, Map<TrackingEvent, List<String>> to) {
        for (Map.Entry<TrackingEvent, List<String>> entry : from.entrySet()) {
            List<String> urls = to.get(entry.getKey());
            if (urls != null) {
                urls.addAll(entry.getValue());
            } else {
                to.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }
}
